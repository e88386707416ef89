package com.talrivel.video.preview;

import com.talrivel.preview.AudioPreviewController;

// Runs one of two actions on the audio preview controller, picked by mode.
public final class PreviewTaskRunnable implements Runnable {
    public final int mode;
    public final AudioPreviewController owner;

    public PreviewTaskRunnable(AudioPreviewController owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Only mode 0 resets; any other value, negatives included, falls through to release the
        // controller.
        switch (mode) {
            case 0:
                owner.reset();
                return;
            default:
                owner.release();
        }
    }
}
