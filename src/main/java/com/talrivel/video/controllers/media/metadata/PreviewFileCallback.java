/*
 * Delivers an already existing preview file to a PreviewCallback. hasBitmap only picks which
 * FrameExtractor helper is called, and both pass a null bitmap.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.Consumer;

import java.io.File;

final class PreviewFileCallback implements Consumer<FrameExtractor.PreviewCallback> {

    private final File file;
    /**
     * True when built by requestPreview, false when built by requestVideoPreview.
     */
    private final boolean hasBitmap;

    PreviewFileCallback(File file) {
        this(file, false);
    }

    PreviewFileCallback(File file, boolean hasBitmap) {
        this.hasBitmap = hasBitmap;
        this.file = file;
    }

    @Override
    public final void accept(FrameExtractor.PreviewCallback callback) {
        if (hasBitmap) {
            FrameExtractor.deliverNullResult(file, callback);
        } else {
            FrameExtractor.deliverEmptyFile(file, callback);
        }
    }
}
