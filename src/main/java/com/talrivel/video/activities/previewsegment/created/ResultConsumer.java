/*
 * Holds an ActivityResult together with the activity, so a WorkSpace delivered later by a stream
 * can be combined with that result. Index 0 applies it as a format result, and every other index
 * applies it as a quality result.
 */
package com.talrivel.video.activities.previewsegment.created;

import com.talrivel.video.project.WorkSpace;

import reactive.Consumer;

public final class ResultConsumer
  implements Consumer
{
  public final int index;
  public final CreateFilmActivity activity;
  /**
   * The result captured at construction; the same object is passed on every accept call.
   */
  public final androidx.activity.result.ActivityResult launcher;
  
  public ResultConsumer(CreateFilmActivity paramCreateFilmActivity, androidx.activity.result.ActivityResult parama_2, int paramInt)
  {
    index = paramInt;
    activity = paramCreateFilmActivity;
    launcher = parama_2;
  }
  
  @Override
  public final void accept(Object paramObject)
  {
    // Both branches cast the consumed value to WorkSpace, so the stream must emit WorkSpace values
    // whatever the index.
    switch (index)
    {
    case 0: 
      activity.applyFormatResult(launcher, (WorkSpace)paramObject);
      return;
    default: 
      activity.applyQualityResult(launcher, (WorkSpace)paramObject);
      return;
    }
  }
}
