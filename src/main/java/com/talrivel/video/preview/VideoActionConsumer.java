package com.talrivel.video.preview;

import com.talrivel.preview.AudioPreviewController;
import com.talrivel.preview.PreviewView;
import com.talrivel.preview.VideoTrackDecoder;
import com.talrivel.video.core.BeatScheduler;

import reactive.Consumer;

/**
 * Releases the accepted part of a preview: 26 the audio player, 27 the movie player, 28 the view
 * and any other kind the beat scheduler.
 */
public final class VideoActionConsumer implements Consumer {
    public final int kind;

    public VideoActionConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object target) {
        switch (kind) {
            case 26:
                ((AudioPreviewController) target).release();
                return;
            case 27:
                ((VideoTrackDecoder) target).release();
                return;
            case 28:
                ((PreviewView) target).release();
                return;
            default:
                ((BeatScheduler) target).release();
        }
    }
}
