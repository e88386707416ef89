/*
 * Runnable that seeks the PreviewController to a stored time when run: kind 0 seeks the movie, any
 * other kind seeks the audio. The time is fixed at construction, so each seek needs its own
 * instance.
 */
package com.talrivel.video.preview;

public final class SeekRunnable implements Runnable {
    public final int kind;
    public final PreviewController presenter;
    public final long time;

    public SeekRunnable(PreviewController previewController, long time, int kind) {
        this.kind = kind;
        this.presenter = previewController;
        this.time = time;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        long time = this.time;
        PreviewController previewController = this.presenter;
        switch (kind) {
            case 0:
                PreviewController.seekMovieOf(previewController, time);
                return;
            default:
                PreviewController.seekAudioOf(previewController, time);
                return;
        }
    }
}
