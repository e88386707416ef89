package com.talrivel.video.controllers;

import reactive.Function;

import com.google.android.exoplayer2.p_2;

/**
 * Adapts VideoPlayerController helpers to a Function. kind 0 checks for silence, and any other
 * kind toggles mute.
 */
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
        switch (kind) {
            case 0:
                // The incoming value must be a p_2, otherwise the cast throws.
                return VideoPlayerController.checkSilentOnController(controller, (p_2) value);
            default:
                return VideoPlayerController.toggleMuteOn(controller, (p_2) value);
        }
    }
}
