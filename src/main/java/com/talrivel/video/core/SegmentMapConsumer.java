/*
 * Stores one item into a SpecialSegmentSet under the segment type its kind selects. Kinds 0 to 2
 * record media info for the first logo, first blank and end logo; kinds 3 and above record
 * finished segments under the same three types.
 */
package com.talrivel.video.core;

import reactive.Consumer;

public final
class SegmentMapConsumer implements Consumer {
  public final int kind;
  public final SpecialSegmentSet specialSegments;

  @Override
  public void accept(final Object item) {
    int kind = this.kind;
    SpecialSegmentSet specialSegments = this.specialSegments;
    // The default branch covers every kind from 5 up, so an unknown kind is stored as the end-logo
    // segment and its item must be a MediaSegment.
    switch (kind) {
      case 0:
        SpecialSegmentSet.putFirstLogoInfo(specialSegments, (MediaInfo)item);
        return;
      case 1:
        SpecialSegmentSet.putFirstBlankInfo(specialSegments, (MediaInfo)item);
        return;
      case 2:
        SpecialSegmentSet.putEndLogoInfo(specialSegments, (MediaInfo)item);
        return;
      case 3:
        SpecialSegmentSet.putFirstLogoSegment(specialSegments, (MediaSegment)item);
        return;
      case 4:
        SpecialSegmentSet.putFirstBlankSegment(specialSegments, (MediaSegment)item);
        return;
      default:
        SpecialSegmentSet.putEndLogoSegment(specialSegments, (MediaSegment)item);
        return;
    }
  }

  public SegmentMapConsumer(final SpecialSegmentSet specialSegments, final int kind) {
    this.kind = kind;
    this.specialSegments = specialSegments;
  }
}
