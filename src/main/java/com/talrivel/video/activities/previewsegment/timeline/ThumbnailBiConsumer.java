/*
 * Captures a target time in milliseconds and a zoom flag. When a thumbnail adapter and its
 * timeline decoration arrive together, it hands all four values to
 * BaseTimelineActivity.scrollToTime.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.timeline.ThumbnailTimelineDecoration;

import reactive.BiConsumer;

public final class ThumbnailBiConsumer implements BiConsumer {

    public final BaseTimelineActivity activity;
    public final long time;
    public final boolean isZoom;

    /**
     * The parameter order (time, zoom flag, activity) differs from the field order, so callers
     * must pass the milliseconds first.
     */
    public ThumbnailBiConsumer(long timeMs, boolean isZoomTimeline, BaseTimelineActivity baseTimelineActivity) {
        this.activity = baseTimelineActivity;
        this.time = timeMs;
        this.isZoom = isZoomTimeline;
    }

    /**
     * The first argument must be the adapter and the second the decoration; swapping them fails
     * the casts.
     */
    @Override
    public final void accept(Object adapter, Object decoration) {
        this.activity.scrollToTime(
                this.time,
                this.isZoom,
                (BaseTimelineThumbnailAdapter) adapter,
                (ThumbnailTimelineDecoration) decoration);
    }
}
