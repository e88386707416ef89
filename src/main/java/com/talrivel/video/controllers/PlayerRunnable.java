/*
 * Runs one of two static VideoPlayerController actions on the given ExoPlayer: kind 0 posts the
 * default configuration, and every other kind releases the player.
 */
package com.talrivel.video.controllers;

import com.google.android.exoplayer2.ExoPlayer;

public final class PlayerRunnable implements Runnable {

    public final int kind;
    public final ExoPlayer player;

    public PlayerRunnable(
            final ExoPlayer player,
            final int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void run() {
        final ExoPlayer player = this.player;
        // Any kind other than 0 releases the player.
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
