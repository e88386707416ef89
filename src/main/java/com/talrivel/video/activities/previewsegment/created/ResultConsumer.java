package com.talrivel.video.activities.previewsegment.created;

import com.talrivel.video.project.WorkSpace;

import reactive.Consumer;

public final class ResultConsumer
  implements Consumer
{
  /**
   * Index 0 applies the format result; every other index applies the quality result.
   */
  public final int index;
  public final CreateFilmActivity activity;
  public final androidx.activity.result.a_2 launcher;
  
  public ResultConsumer(CreateFilmActivity paramCreateFilmActivity, androidx.activity.result.a_2 parama_2, int paramInt)
  {
    index = paramInt;
    activity = paramCreateFilmActivity;
    // The launcher is passed through to the handler unchanged, together with the consumed
    // WorkSpace.
    launcher = parama_2;
  }
  
  @Override
  public final void accept(Object paramObject)
  {
    switch (index)
    {
    case 0: 
      CreateFilmActivity.applyFormatResultStatic(activity, launcher, (WorkSpace)paramObject);
      return;
    default: 
      CreateFilmActivity.applyQualityResultStatic(activity, launcher, (WorkSpace)paramObject);
      return;
    }
  }
}
