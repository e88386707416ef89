/*
 * Adapts several helpers that take a stored target object, a boolean and a streamed value to the
 * reactive Consumer interface. The target and flag are fixed at construction, and index decides
 * how the target is cast and which helper receives it. Each index therefore needs a target of one
 * particular type: CreateFilmActivity for 0, ParamType for 1, Uri for 2, VideoPlayerController for
 * 3, ActionLayoutManager for 4, SelectedMediaAdapter for 5, and a List for any other value.
 */
package com.talrivel.video.activities.previewsegment.created;

import android.net.Uri;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.talrivel.video.activities.previewsegment.editmedia.BaseEditVideoActivity;
import com.talrivel.video.controllers.VideoPlayerController;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.views.actionlayout.ActionLayoutItem;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.adapters.SelectedMediaAdapter;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.talrivel.video.views.optionslist.ParamType;

import java.util.List;

import reactive.Consumer;

// Passes a stored target, a fixed flag and the consumed value to the handler selected by index.
public final class ToggleConsumer
  implements Consumer
{
  public final boolean flag;
  public final Object value;
  public final int index;
  
  /**
   * Shortcut for index 1, the only case that takes a ParamType as target; the arguments are the
   * target, then the flag, with no index.
   */
  public ToggleConsumer(ParamType paramParamType, boolean paramBoolean)
  {
    index = 1;
    flag = paramBoolean;
    value = paramParamType;
  }
  
  /**
   * General form: the caller must supply a target whose type matches the index. A mismatch only
   * surfaces as ClassCastException when accept runs.
   */
  public ToggleConsumer(int paramInt, Object paramObject, boolean paramBoolean)
  {
    index = paramInt;
    value = paramObject;
    flag = paramBoolean;
  }
  
  @Override
  public final void accept(Object paramObject)
  {
    // Both the target and the incoming value are cast per branch. Indices 3 and 0 call an instance
    // method on the target, while every other index calls a static helper.
    switch (index)
    {
    // Any index other than 0 through 5, such as 6, lands here and treats the target as a List and
    // the value as an ItemSelectionAdapter.
    default: 
      SelectedMediaAdapter.applySelectionTo((List)value, flag, (ItemSelectionAdapter)paramObject);
      return;
    case 5: 
      SelectedMediaAdapter.setItemCheckedFor((SelectedMediaAdapter)value, flag, (SelectedMediaFileItem)paramObject);
      return;
    case 4: 
      ActionLayoutManager.applyItemVisibilityOf((ActionLayoutManager)value, flag, (ActionLayoutItem)paramObject);
      return;
    // Here the target itself receives the call, so value must be a non-null VideoPlayerController,
    // and the streamed value must be an ExoPlayer.
    case 3: 
      ((VideoPlayerController)value).applyMute(flag, (ExoPlayer)paramObject);
      return;
    case 2: 
      VideoPlayerController.prepareSource((Uri)value, flag, (ExoPlayer)paramObject);
      return;
    case 1: 
      BaseEditVideoActivity.setTitleOrDefault(flag, (ParamType)value, (TextView)paramObject);
      return;
    // The streamed value is cast to Boolean, so the stream for this index must emit Boolean
    // values, and the target must be the CreateFilmActivity to notify.
    case 0: 
      ((CreateFilmActivity)value).onImportComplete(flag, (Boolean)paramObject);
      return;
    }
  }
}
