/*
 * Concrete BaseTimelineThumbnailAdapter subclass that adds no members and uses inherited
 * behaviour.
 */
package com.talrivel.video.views.adapters;

public class DefaultTimelineAdapter extends BaseTimelineThumbnailAdapter {
}
