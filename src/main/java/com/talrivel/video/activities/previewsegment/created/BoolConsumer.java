/*
 * Adapts three static helpers, each taking a boolean and one value, to the reactive Consumer
 * interface. The flag is fixed when the consumer is built, and the value is supplied later by the
 * stream. No activity or other instance is kept: index picks the helper, and the flag is handed
 * through unchanged on every call.
 */
package com.talrivel.video.activities.previewsegment.created;

import android.widget.TextView;

import com.talrivel.video.activities.previewsegment.timeline.BaseTimelineActivity;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.actionlayout.ActionLayoutItem;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;

import reactive.Consumer;

// Passes a fixed flag and the consumed value to the handler selected by index.
public final class BoolConsumer
  implements Consumer
{
  public final int index;
  public final boolean flag;
  
  /**
   * Takes the flag first and the index second, the reverse of the field order, so callers passing
   * two literals must keep this order.
   */
  public BoolConsumer(boolean paramBoolean, int paramInt)
  {
    index = paramInt;
    flag = paramBoolean;
  }
  
  @Override
  public final void accept(Object paramObject)
  {
    // Index 0 needs a WorkSpace, 1 needs a TextView, and any other value needs an
    // ActionLayoutItem; a mismatched value throws ClassCastException before the helper runs.
    switch (index)
    {
    default: 
      ActionLayoutManager.updateItemVisibilityOf(flag, (ActionLayoutItem)paramObject);
      return;
    case 1: 
      BaseTimelineActivity.updateLabel(flag, (TextView)paramObject);
      return;
    case 0: 
      CreateFilmActivity.resetWorkSpaceDuration(flag, (WorkSpace)paramObject);
      return;
    }
  }
}
