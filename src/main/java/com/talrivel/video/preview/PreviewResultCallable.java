/*
 * Supplies a result from the controller on each call: mode 0 returns createMoviePlayerOf's result
 * and any other mode returns newPlaybackListenerOf's, so the caller must cast the returned Object
 * according to the mode.
 */
package com.talrivel.video.preview;

import reactive.Supplier;

// Supplies one of two PreviewController results, picked by mode.
public final class PreviewResultCallable implements Supplier {
    public final int mode;
    public final PreviewController controller;

    public PreviewResultCallable(int mode, PreviewController controller) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0:
                return PreviewController.createMoviePlayerOf(controller);
            default:
                return PreviewController.newPlaybackListenerOf(controller);
        }
    }
}
