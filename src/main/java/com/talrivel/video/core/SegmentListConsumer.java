/*
 * Adds one item to a shared list in the way its kind selects. Segments and effects are appended
 * directly, first segments are inserted at index 0, and media info goes to BeatSegmentBuilder to
 * append an end-logo or logo segment.
 */
package com.talrivel.video.core;

import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffect;

import java.util.List;

import reactive.Consumer;

public final
class SegmentListConsumer implements Consumer {
  public final int kind;
  public final List list;

  @Override
  public void accept(final Object item) {
    int kind = this.kind;
    final List list = this.list;
    // Kinds 0 to 2 expect a MediaSegment and kinds 3 and 4 a MediaInfo. Kinds 5 and 6 take an
    // AudioEffect or VideoFormatEffect, and every other kind a VideoQualityEffect, so a mismatched
    // item fails its cast. Kinds 1 and 2 both end at SpecialSegmentSet's index-0 insert.
    switch (kind) {
      case 0:
        list.add((MediaSegment)item);
        return;
      case 1:
        SpecialSegmentSet.addFirstSegment(list, (MediaSegment)item);
        return;
      case 2:
        SpecialSegmentSet.insertFirstSegment(list, (MediaSegment)item);
        return;
      case 3:
        BeatSegmentBuilder.appendEndLogoSegment(list, (MediaInfo)item);
        return;
      case 4:
        BeatSegmentBuilder.appendLogo(list, (MediaInfo)item);
        return;
      case 5:
        list.add((AudioEffect)item);
        return;
      case 6:
        list.add((VideoFormatEffect)item);
        return;
      default:
        list.add((VideoQualityEffect)item);
        return;
    }
  }

  public SegmentListConsumer(final List list, final int kind) {
    this.kind = kind;
    this.list = list;
  }
}
