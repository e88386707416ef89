package com.talrivel.video.activities.previewsegment.timeline;

import com.utils.executor.Consumer;

/**
 * Consumer that passes a stored position and flag on to the base timeline activity.
 */
public final class DeferredTimelineCallback implements Consumer {
    /**
     * Captured when the callback is built, so the seek uses this position and flag even if state
     * changes before accept runs.
     */
    public final long position;
    public final BaseTimelineActivity activity;
    public final boolean enabled;

    public DeferredTimelineCallback(long position, boolean enabled, BaseTimelineActivity activity) {
        this.activity = activity;
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    public final void accept(Object value) {
        // The accepted value must be a BaseTimelineActivity, or the cast throws. It is passed
        // along with the stored activity.
        this.activity.seekAudio(this.position, this.enabled, (BaseTimelineActivity) value);
    }
}
