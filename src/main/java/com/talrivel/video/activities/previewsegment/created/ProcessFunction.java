/*
 * Captures a WorkSpace, a collection and a consumer so that a SegmentTrack arriving later from a
 * stream can be passed with them to CreateFilmActivity.importMissingFiles. Whatever that method
 * returns becomes this function's result.
 */
package com.talrivel.video.activities.previewsegment.created;

import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.project.WorkSpace;

import java.util.Collection;

import reactive.Consumer;
import reactive.Function;

public final class ProcessFunction
  implements Function
{
  public final WorkSpace workSpace;
  public final Collection items;
  public final Consumer consumer;
  
  /**
   * The parameter order differs from the order of the call in apply, which passes workSpace first.
   */
  public ProcessFunction(Collection paramCollection, Consumer paramConsumer, WorkSpace paramWorkSpace)
  {
    workSpace = paramWorkSpace;
    items = paramCollection;
    consumer = paramConsumer;
  }
  
  @Override
  public final Object apply(Object paramObject)
  {
    Consumer localConsumer = consumer;
    // The input must be a SegmentTrack; any other type throws ClassCastException before the import
    // is attempted.
    SegmentTrack localSegmentTrack = (SegmentTrack)paramObject;
    return CreateFilmActivity.importMissingFiles(workSpace, items, localConsumer, localSegmentTrack);
  }
}
