/*
 * Adapts one CreateFilmActivity instance to the single-method reactive Consumer interface, so a
 * stream can deliver its values to one of twenty activity callbacks. The index is set at
 * construction and never changes. Each accept call casts the incoming value to the type its
 * callback expects, then forwards it. Callers must pair each index with a stream of the matching
 * type: a SegmentTrack for 18, an ActivityResult for 4 and 14, a List for 6, a SeekBar for 10, a
 * PreviewController for 11, its StateChangedEvent for 9, and a WorkSpace for every other index.
 */
package com.talrivel.video.activities.previewsegment.created;

import android.widget.SeekBar;

import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;

import java.util.List;

import reactive.Consumer;

// Forwards the consumed value to the CreateFilmActivity callback selected by index.
public final class ActionConsumer
  implements Consumer
{
  /**
   * Selects the callback: values 0 through 19 have their own case, and every other value falls
   * through to the default branch.
   */
  public final int index;
  /**
   * Target of every forwarded call; the same instance is used for the consumer's whole lifetime.
   */
  public final CreateFilmActivity activity;
  
  public ActionConsumer(CreateFilmActivity paramCreateFilmActivity, int paramInt)
  {
    index = paramInt;
    activity = paramCreateFilmActivity;
  }
  
  @Override
  public final void accept(Object paramObject)
  {
    // Casts are checked at run time, so a value of the wrong type for this index throws
    // ClassCastException before the activity is called. A null value passes the cast and reaches
    // the callback as null.
    switch (index)
    {
    // Reached for any index outside 0 to 19, for example 20 or -1, which then treats the value as
    // a WorkSpace and shows the selected files.
    default: 
      activity.showSelectedFiles((WorkSpace)paramObject);
      return;
    case 19: 
      activity.commitWorkSpaceUpdate((WorkSpace)paramObject);
      return;
    case 18: 
      activity.onProjectLoaded((SegmentTrack)paramObject);
      return;
    case 17: 
      activity.startCreation((WorkSpace)paramObject);
      return;
    case 16: 
      activity.showMenu((WorkSpace)paramObject);
      return;
    case 15: 
      activity.updateVideoSegments((WorkSpace)paramObject);
      return;
    case 14: 
      activity.handleFileResult((androidx.activity.result.ActivityResult)paramObject);
      return;
    case 13: 
      activity.onWorkSpaceChecked((WorkSpace)paramObject);
      return;
    case 12: 
      activity.createFilm((WorkSpace)paramObject);
      return;
    case 11: 
      activity.onPlayerStateChanged((PreviewController)paramObject);
      return;
    case 10: 
      activity.setupSeekBar((SeekBar)paramObject);
      return;
    case 9: 
      activity.onPlaybackStateEvent((PreviewController.StateChangedEvent)paramObject);
      return;
    case 8: 
      activity.regenerateEffects((WorkSpace)paramObject);
      return;
    case 7: 
      activity.applyViewEditFilters((WorkSpace)paramObject);
      return;
    case 6: 
      activity.checkSegmentDuration((List)paramObject);
      return;
    case 5: 
      activity.onFormatApplied((WorkSpace)paramObject);
      return;
    case 4: 
      activity.onTimelineResult((androidx.activity.result.ActivityResult)paramObject);
      return;
    case 3: 
      activity.markWorkSpaceReady((WorkSpace)paramObject);
      return;
    case 2: 
      activity.onQualityApplied((WorkSpace)paramObject);
      return;
    case 1: 
      activity.openTimeline((WorkSpace)paramObject);
      return;
    case 0: 
      activity.handleHiddenState((WorkSpace)paramObject);
      return;
    }
  }
}
