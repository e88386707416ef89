/*
 * Lets one object stand in for four callbacks: player provider, progress listener, finish listener
 * and supplier. Each forwards straight to a static PreviewEffectController helper with the held
 * controller, so every callback reads or changes that same controller.
 */
package com.talrivel.video.preview;

import com.talrivel.video.controllers.PlaybackProgressTracker;
import com.talrivel.video.controllers.VideoPlayerController;

import reactive.Supplier;

public final class PreviewEffectListener implements PlaybackProgressTracker.PlayerProvider, PlaybackProgressTracker.ProgressListener, PlaybackProgressTracker.OnFinishedListener, Supplier {
    public final PreviewEffectController controller;

    public PreviewEffectListener(PreviewEffectController controller) {
        this.controller = controller;
    }

    @Override
    public final void onFinished() {
        PreviewEffectController.notifyPlayFinishedOf(controller);
    }

    @Override
    public final VideoPlayerController getPlayerController() {
        return PreviewEffectController.getActiveControllerOf(controller);
    }

    @Override
    public final void onProgress(long allTime, long playedTime, long bufferedTime) {
        // The three times are passed through unchanged and in the same order.
        PreviewEffectController.reportSeekOf(controller, allTime, playedTime, bufferedTime);
    }

    @Override
    public final Object call() {
        return PreviewEffectController.createVisualControllerOf(controller);
    }
}
