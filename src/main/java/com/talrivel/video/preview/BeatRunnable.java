package com.talrivel.video.preview;

import com.talrivel.video.core.BeatInfo;

import reactive.CompletableEmitter;

/**
 * Starts the audio of the preview from the captured beat.
 */
public final class BeatRunnable implements CompletableEmitter {
    public final PreviewController controller;
    public final BeatInfo beatInfo;
    public final int kind;

    public BeatRunnable(PreviewController controller, BeatInfo beatInfo, int kind) {
        this.controller = controller;
        this.beatInfo = beatInfo;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PreviewController.startAudioForBeatOf(controller, beatInfo);
    }
}
