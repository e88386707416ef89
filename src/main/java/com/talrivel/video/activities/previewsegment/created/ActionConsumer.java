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
   * Any index outside 0..19, negatives included, reaches the default branch.
   */
  public final int index;
  public final CreateFilmActivity activity;
  
  public ActionConsumer(CreateFilmActivity paramCreateFilmActivity, int paramInt)
  {
    index = paramInt;
    activity = paramCreateFilmActivity;
  }
  
  @Override
  public final void accept(Object paramObject)
  {
    // Each branch casts the consumed value to the type its handler takes, so a value of the wrong
    // type throws ClassCastException when it is consumed. A null value passes every cast.
    switch (index)
    {
    // The default branch also serves index 20 and any other index not listed below.
    default: 
      CreateFilmActivity.openSelectedFilesStatic(activity, (WorkSpace)paramObject);
      return;
    case 19: 
      CreateFilmActivity.commitWorkSpaceUpdateStatic(activity, (WorkSpace)paramObject);
      return;
    case 18: 
      CreateFilmActivity.onProjectLoadedStatic(activity, (SegmentTrack)paramObject);
      return;
    case 17: 
      CreateFilmActivity.updateMediaPlayInfoStatic(activity, (WorkSpace)paramObject);
      return;
    case 16: 
      CreateFilmActivity.showMenuStatic(activity, (WorkSpace)paramObject);
      return;
    case 15: 
      CreateFilmActivity.updateVideoSegmentsStatic(activity, (WorkSpace)paramObject);
      return;
    case 14: 
      // Cases 14 and 4 both take the same result type but call different handlers.
      CreateFilmActivity.handleEditResultStatic(activity, (androidx.activity.result.a_2)paramObject);
      return;
    case 13: 
      CreateFilmActivity.updateSegmentsStatic(activity, (WorkSpace)paramObject);
      return;
    case 12: 
      CreateFilmActivity.scheduleRefreshStatic(activity, (WorkSpace)paramObject);
      return;
    case 11: 
      CreateFilmActivity.onPlayerStateChangedStatic(activity, (PreviewController)paramObject);
      return;
    case 10: 
      CreateFilmActivity.setupSeekBarStatic(activity, (SeekBar)paramObject);
      return;
    case 9: 
      CreateFilmActivity.onPlaybackStateEventStatic(activity, (PreviewController.StateChangedEvent)paramObject);
      return;
    case 8: 
      CreateFilmActivity.regenerateEffectsStatic(activity, (WorkSpace)paramObject);
      return;
    case 7: 
      CreateFilmActivity.applyViewEditFiltersStatic(activity, (WorkSpace)paramObject);
      return;
    case 6: 
      CreateFilmActivity.checkSegmentDurationStatic(activity, (List)paramObject);
      return;
    case 5: 
      CreateFilmActivity.refreshAfterChangeStatic(activity, (WorkSpace)paramObject);
      return;
    case 4: 
      CreateFilmActivity.handleActivityResultDefaultStatic(activity, (androidx.activity.result.a_2)paramObject);
      return;
    case 3: 
      CreateFilmActivity.markWorkSpaceReadyStatic(activity, (WorkSpace)paramObject);
      return;
    case 2: 
      CreateFilmActivity.reloadAndRestartStatic(activity, (WorkSpace)paramObject);
      return;
    case 1: 
      CreateFilmActivity.openTimelineStatic(activity, (WorkSpace)paramObject);
      return;
    case 0: 
      CreateFilmActivity.handleHiddenStateStatic(activity, (WorkSpace)paramObject);
      return;
    }
  }
}
