/*
 * Static helpers over MediaSegment lists. Each filtering method hands CollectionUtils a predicate
 * built from EditMediaDispatcher with a different code. One removes matching elements in place;
 * the three others return the first match or null. isSpecialSegment checks three segment flags.
 */
package com.talrivel.video.controllers.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.activities.previewsegment.editmedia.EditMediaDispatcher;
import com.talrivel.video.core.MediaSegment;
import com.utils.CollectionUtils;

import java.util.List;

public class SegmentUtils {
  public static boolean isSpecialSegment(MediaSegment mediaSegment) {
    return isKeySegment(mediaSegment);
  }

  public static void sortSegments(@NonNull List<MediaSegment> mediaSegmentList) {
    // Nothing is sorted: elements matching the predicate are removed from the list in place.
    CollectionUtils.removeMatching(mediaSegmentList, new EditMediaDispatcher(24));
  }

  @Nullable
  public static MediaSegment findFirstMatch(@NonNull List<MediaSegment> mediaSegmentList) {
    return CollectionUtils.findFirst(mediaSegmentList, new EditMediaDispatcher(23));
  }

  @Nullable
  public static MediaSegment findLastMatch(@NonNull List<MediaSegment> mediaSegmentList) {
    // Like the others, this returns the first matching element from the start of the list, not the
    // last.
    return CollectionUtils.findFirst(mediaSegmentList, new EditMediaDispatcher(22));
  }

  @Nullable
  public static MediaSegment findMatch(@NonNull List<MediaSegment> mediaSegmentList) {
    return CollectionUtils.findFirst(mediaSegmentList, new  EditMediaDispatcher(25));
  }

  private static boolean isKeySegment(MediaSegment mediaSegment) {
    // True if any one of the first-logo, first-blank or end-logo flags is set.
    if (mediaSegment.isFirstLogoSegment()) {
      return true;
    }
    if (mediaSegment.isFirstBlankSegment()) {
      return true;
    }
    return mediaSegment.isEndLogoSegment();
  }
}
