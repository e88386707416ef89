/*
 * Captures a position in milliseconds, a source index and a player so that
 * PreviewController.applyInitSeekPosOf can run later, wherever the runnable is posted. run passes
 * them on in the order player, index, position.
 */
package com.talrivel.video.preview;

import com.talrivel.preview.PreviewController;

/**
 * Sets the position (ms) at which the player's source at the index starts.
 */
public final class SeekPosRunnable implements Runnable {
    public final long positionMs;
    public final int index;
    public final PreviewController player;
    public final int kind;

    public SeekPosRunnable(long positionMs, int index, PreviewController player, int kind) {
        this.positionMs = positionMs;
        this.index = index;
        this.player = player;
        this.kind = kind;
    }

    @Override
    public final void run() {
        com.talrivel.video.preview.PreviewController.applyInitSeekPosOf(player, index, positionMs);
    }
}
