package com.talrivel.video.controllers;

import com.google.android.exoplayer2.p_2;

/**
 * kind 0 posts the default config for player. Every other kind releases it through
 * VideoPlayerController.
 */
public final class PlayerRunnable implements Runnable {

    public final int kind;
    public final p_2 player;

    public PlayerRunnable(
            final p_2 player,
            final int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void run() {
        final p_2 player = this.player;
        switch (kind) {
            case 0:
                VideoPlayerController.postDefaultConfig(player);
                break;
            default:
                VideoPlayerController.releasePlayerFrom(player);
                break;
        }
    }
}
