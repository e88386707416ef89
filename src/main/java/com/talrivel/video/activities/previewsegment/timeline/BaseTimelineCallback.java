/*
 * Routes one value from a reactive stream into a BaseTimelineActivity handler picked by a fixed
 * integer kind, so one class can stand in for seven different callbacks. The value is cast to the
 * type the chosen handler expects, and a mismatched value throws ClassCastException at that cast.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.ToolbarTitle;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;

import java.util.Timer;

import reactive.Consumer;

/**
 * Consumer that forwards its value to a base timeline handler chosen by {@code kind}.
 */
public final class BaseTimelineCallback implements Consumer {
    /**
     * Selects the handler in accept. Values 0 to 5 each map to one method, and every other value,
     * negative ones included, falls through to startAudioLoading.
     */
    public final int kind;
    public final BaseTimelineActivity activity;

    public BaseTimelineCallback(BaseTimelineActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        BaseTimelineActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.stopTimer((Timer) value);
                break;
            case 1:
                activity.reloadTimeline((WorkSpace) value);
                break;
            case 2:
                activity.initActionLayout((ToolbarTitle) value);
                break;
            case 3:
                activity.resetAdapterMode((BaseTimelineThumbnailAdapter) value);
                break;
            case 4:
                activity.configureTimeline((WorkSpace) value);
                break;
            case 5:
                activity.onWorkSpaceReady((WorkSpace) value);
                break;
            default:
                activity.startAudioLoading((WorkSpace) value);
                break;
        }
    }
}
