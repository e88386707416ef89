/*
 * Runnable that performs one deferred action on a video track decoder: kind 0 releases it, any
 * other kind resets it.
 */
package com.talrivel.video.preview;

import com.talrivel.preview.VideoTrackDecoder;

public final class PlayerActionRunnable implements Runnable {
    public final int kind;
    public final VideoTrackDecoder target;

    public PlayerActionRunnable(int kind, VideoTrackDecoder videoTrackDecoder) {
        this.kind = kind;
        this.target = videoTrackDecoder;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        VideoTrackDecoder videoTrackDecoder = this.target;
        switch (kind) {
            case 0:
                videoTrackDecoder.release();
                return;
            default:
                videoTrackDecoder.reset();
                return;
        }
    }
}
