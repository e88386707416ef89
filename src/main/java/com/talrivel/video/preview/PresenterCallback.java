/*
 * Beat listener that passes each BeatInfo to PreviewController: kind 0 handles the start of a
 * beat, any other kind plays the beat's segment. It holds no state beyond kind and controller.
 */
package com.talrivel.video.preview;

import com.talrivel.video.core.BeatInfo;
import com.talrivel.video.core.BeatScheduler;

public final class PresenterCallback implements BeatScheduler.BeatListener {
    public final int kind;
    public final PreviewController presenter;

    public PresenterCallback(int kind, PreviewController previewController) {
        this.kind = kind;
        this.presenter = previewController;
    }

    @Override
    public final void accept(BeatInfo value) {
        int kind = this.kind;
        PreviewController previewController = this.presenter;
        switch (kind) {
            case 0:
                PreviewController.onBeatStartedOf(previewController, (BeatInfo) value);
                return;
            default:
                PreviewController.playBeatSegmentOf(previewController, (BeatInfo) value);
                return;
        }
    }
}
