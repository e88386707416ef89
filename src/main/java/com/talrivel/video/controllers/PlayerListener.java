/*
 * Serves as a Supplier whose call reads controller state or creates the player, chosen by kind. It
 * is also an aspect-ratio listener that passes every update to notifyVolumeChanged, whatever the
 * kind. All work goes through static VideoPlayerController helpers on the controller given at
 * construction.
 */
package com.talrivel.video.controllers;

import reactive.Supplier;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

public final class PlayerListener implements Supplier, AspectRatioFrameLayout.AspectRatioListener {

    public final int kind;
    public final VideoPlayerController controller;

    public PlayerListener(
            final VideoPlayerController controller,
            final int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onAspectRatioUpdated(
            final float targetAspectRatio,
            final float naturalAspectRatio,
            final boolean aspectRatioMismatch) {
        // The three aspect-ratio values are forwarded unchanged.
        VideoPlayerController.notifyVolumeChanged(controller, targetAspectRatio, naturalAspectRatio, aspectRatioMismatch);
    }

    @Override
    public final Object call() {
        final VideoPlayerController controller = this.controller;
        // Kind 4 has no case, so kind 4 and any kind above 6 fall to the default and read the
        // buffered position.
        switch (kind) {
            case 0:
                return VideoPlayerController.queryPlayingFrom(controller);
            case 1:
                return VideoPlayerController.isMutedFrom(controller);
            case 2:
                return VideoPlayerController.readDuration(controller);
            case 3:
                return VideoPlayerController.createPlayerFrom(controller);
            case 5:
                return VideoPlayerController.readPlayingFlag(controller);
            case 6:
                return VideoPlayerController.readPosition(controller);
            default:
                return VideoPlayerController.readBufferedPosition(controller);
        }
    }
}
