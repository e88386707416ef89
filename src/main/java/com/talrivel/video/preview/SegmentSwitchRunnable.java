package com.talrivel.video.preview;

import com.talrivel.video.core.BeatInfo;
import com.talrivel.video.core.MediaSegment;

/**
 * Hands the segment of a beat to the controller, which switches the player view to it.
 */
public final class SegmentSwitchRunnable implements Runnable {
    public final PreviewController controller;
    public final int kind;
    public final MediaSegment segment;
    public final BeatInfo beatInfo;

    public SegmentSwitchRunnable(PreviewController controller, int kind, MediaSegment segment, BeatInfo beatInfo) {
        this.controller = controller;
        this.kind = kind;
        this.segment = segment;
        this.beatInfo = beatInfo;
    }

    @Override
    public final void run() {
        PreviewController.notifySegmentChangeOf(beatInfo, segment, controller);
    }
}
