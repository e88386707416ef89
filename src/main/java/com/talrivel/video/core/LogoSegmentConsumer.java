/*
 * Routes a found logo segment into a SpecialSegmentSet and out of a segment list. Kind 0 records
 * the segment as the first logo, and any other kind as the end logo; both paths remove it from the
 * list.
 */
package com.talrivel.video.core;

import java.util.List;

import reactive.Consumer;

public final
class LogoSegmentConsumer implements Consumer {
  public final int kind;
  public final SpecialSegmentSet specialSegments;
  public final List segments;

  @Override
  public void accept(final Object item) {
    int kind = this.kind;
    SpecialSegmentSet specialSegments = this.specialSegments;
    final List segments = this.segments;
    // Any kind other than 0 takes the end-logo path. Every kind casts the item to MediaSegment, so
    // a different item type fails the cast.
    switch (kind) {
      case 0:
        SpecialSegmentSet.removeFirstLogo(specialSegments, segments, (MediaSegment)item);
        return;
      default:
        SpecialSegmentSet.removeEndLogo(specialSegments, segments, (MediaSegment)item);
        return;
    }
  }

  public LogoSegmentConsumer(final SpecialSegmentSet specialSegments, final List segments, final int kind) {
    this.kind = kind;
    this.specialSegments = specialSegments;
    this.segments = segments;
  }
}
