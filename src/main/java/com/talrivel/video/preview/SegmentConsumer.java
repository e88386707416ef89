/*
 * Consumer that applies a stored BeatInfo to the value it receives through PreviewController: kind
 * 0 moves to the next MediaSegment, kind 1 applies the beat to a MediaSegment, and any other kind
 * starts audio from the beat on an AudioPreviewController. The value must match the cast for the
 * chosen kind, and the first two calls take the beat first and the controller last.
 */
package com.talrivel.video.preview;

import com.talrivel.preview.AudioPreviewController;
import com.talrivel.video.core.BeatInfo;
import com.talrivel.video.core.MediaSegment;

import reactive.Consumer;

public final class SegmentConsumer implements Consumer {
    public final int kind;
    public final PreviewController presenter;
    public final BeatInfo source;

    public SegmentConsumer(PreviewController previewController, BeatInfo beatInfo, int kind) {
        this.kind = kind;
        this.presenter = previewController;
        this.source = beatInfo;
    }

    @Override
    public final void accept(Object value) {
        int kind = this.kind;
        PreviewController previewController = this.presenter;
        BeatInfo beatInfo = this.source;
        switch (kind) {
            case 0:
                PreviewController.moveToNextSegmentOf(beatInfo, (MediaSegment) value, previewController);
                return;
            case 1:
                PreviewController.applyBeatOf(beatInfo, (MediaSegment) value, previewController);
                return;
            default:
                PreviewController.startAudioFromOf(previewController, beatInfo, (AudioPreviewController) value);
                return;
        }
    }
}
