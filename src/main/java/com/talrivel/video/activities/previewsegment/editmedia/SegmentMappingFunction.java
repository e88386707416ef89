/*
 * Wraps a BaseEditVideoActivity and a segment list as a reactive.Function. apply resolves its
 * argument against that list through the activity, and mode picks whether the argument is a
 * SegmentTrack or a WorkSpace.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.project.WorkSpace;

import java.util.List;

import reactive.Function;

public final class SegmentMappingFunction
  implements Function {
  public final int mode;
  public final BaseEditVideoActivity activity;
  public final List segments;

  public SegmentMappingFunction(
      BaseEditVideoActivity activity, List segments, int mode) {

    this.mode = mode;
    this.activity = activity;
    this.segments = segments;
  }

  @Override
  public final Object apply(Object obj) {
    int mode = this.mode;
    BaseEditVideoActivity activity = this.activity;
    List segments = this.segments;
    // Mode 0 casts the argument to SegmentTrack, and any other mode casts it to WorkSpace, so an
    // argument of the wrong type throws ClassCastException.
    switch (mode) {
      case 0:
        return
            activity.resolveSegment(
                segments, (SegmentTrack) obj );
      default:
        return
            activity.resolveSegmentFromWorkSpace(
                segments, (WorkSpace) obj );
    }
  }
}
