package com.talrivel.video.preview;

import com.talrivel.video.core.SegmentTrack;

/**
 * Runs a controller step with one captured argument: kind 1 waits until the source at the index
 * has started, any other kind prepares the track.
 */
public final class ControllerTaskRunnable implements Runnable {
    public final PreviewController controller;
    public final Object arg;
    public final int kind;

    public ControllerTaskRunnable(PreviewController controller, Object arg, int kind) {
        this.controller = controller;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                PreviewController.waitSegmentStartedOf((Integer) arg, controller);
                return;
            default:
                PreviewController.prepareMediaOf(controller, (SegmentTrack) arg);
        }
    }
}
