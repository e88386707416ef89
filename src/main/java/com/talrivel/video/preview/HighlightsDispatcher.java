package com.talrivel.video.preview;

import com.talrivel.video.core.BeatScheduler;

import reactive.Consumer;

/**
 * Draws the frame at the captured position (ms) with the beats of the accepted scheduler.
 */
public final class HighlightsDispatcher implements Consumer {
    public final PreviewController controller;
    public final long positionMs;
    public final int kind;

    public HighlightsDispatcher(PreviewController controller, long positionMs, int kind) {
        this.controller = controller;
        this.positionMs = positionMs;
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        PreviewController.drawFrameOf(controller, positionMs, (BeatScheduler) value);
    }
}
