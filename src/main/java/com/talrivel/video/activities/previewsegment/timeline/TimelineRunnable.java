/*
 * Calls one of two BaseTimelineActivity follow-ups, chosen by kind.
 */
package com.talrivel.video.activities.previewsegment.timeline;

/**
 * Runnable that calls back into the timeline activity, chosen by {@code kind}.
 */
public final class TimelineRunnable implements Runnable {
    public final BaseTimelineActivity activity;
    public final int kind;

    public TimelineRunnable(BaseTimelineActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        BaseTimelineActivity activity = this.activity;
        // Kind 0 casts to TimelineActivity to show the segments prompt, so it needs that subclass;
        // any other kind resets audio loading on the base activity.
        if (kind == 0) {
            ((TimelineActivity) activity).showSegmentsPrompt();
            return;
        }

        activity.resetAudioLoading();
    }
}
