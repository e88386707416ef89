/*
 * Concrete SegmentThumbnailAdapter subclass that adds no members or behaviour of its own.
 */
package com.talrivel.video.views.adapters;

public class DefaultThumbnailAdapter extends SegmentThumbnailAdapter {
}
