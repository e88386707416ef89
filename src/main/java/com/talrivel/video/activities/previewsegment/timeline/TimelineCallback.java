/*
 * Forwards a single value to one of three handlers chosen by kind, passing arg as the index. Kind
 * 0 sends an activity result to the picker handler, kind 1 sends the workspace used to open the
 * picker, and any other kind attaches a VideoTrackDecoder to a PreviewController.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import androidx.activity.result.ActivityResult;

import com.talrivel.preview.VideoTrackDecoder;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.WorkSpace;

import reactive.Consumer;

/**
 * Consumer that forwards its value to a timeline or preview handler chosen by {@code kind}.
 */
public final class TimelineCallback implements Consumer {
    public final Object target;
    public final int arg;
    public final int kind;

    /**
     * target must match the kind: a TimelineActivity for kinds 0 and 1, and a PreviewController
     * otherwise.
     */
    public TimelineCallback(Object target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        int pos = this.arg;
        Object target = this.target;
        switch (kind) {
            case 0 -> TimelineActivity.handleResultAt((TimelineActivity) target, pos, (ActivityResult) value);
            case 1 -> TimelineActivity.showFilePickerAt((TimelineActivity) target, pos, (WorkSpace) value);
            default -> PreviewController.attachSurfaceOf((PreviewController) target, pos, (VideoTrackDecoder) value);
        }
    }
}
