/*
 * Maps an ExoPlayer received in a reactive chain to a VideoPlayerController result. Kind 0 runs
 * the silence check, and every other kind toggles mute, both through static controller helpers.
 */
package com.talrivel.video.controllers;

import reactive.Function;

import com.google.android.exoplayer2.ExoPlayer;

public final class PlayerFunction implements Function {

    public final int kind;
    public final VideoPlayerController controller;

    public PlayerFunction(
            final VideoPlayerController controller,
            final int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object apply(final Object value) {
        final VideoPlayerController controller = this.controller;
        // Only kind 0 is checked explicitly; any other kind takes the mute toggle.
        switch (kind) {
            case 0:
                // The incoming value must be an ExoPlayer, otherwise the cast throws.
                return VideoPlayerController.checkSilentOnController(controller, (ExoPlayer) value);
            default:
                return VideoPlayerController.toggleMuteOn(controller, (ExoPlayer) value);
        }
    }
}
