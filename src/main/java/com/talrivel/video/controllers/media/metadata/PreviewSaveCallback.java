/*
 * Delivers a freshly decoded preview bitmap, together with its file, to a PreviewCallback. The
 * save flag is true by default and false from saveIfMissingAndDeliver. It only chooses between two
 * FrameExtractor helpers, and both call onPreviewReady with the file and the bitmap.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.Consumer;

import android.graphics.Bitmap;

import java.io.File;

final class PreviewSaveCallback implements Consumer<FrameExtractor.PreviewCallback> {

    private final File file;
    private final Bitmap bitmap;
    private final boolean save;

    PreviewSaveCallback(File file, Bitmap bitmap) {
        this(file, bitmap, true);
    }

    PreviewSaveCallback(File file, Bitmap bitmap, boolean save) {
        this.save = save;
        this.file = file;
        this.bitmap = bitmap;
    }

    @Override
    public final void accept(FrameExtractor.PreviewCallback callback) {
        if (save) {
            FrameExtractor.deliverBitmapFile(file, bitmap, callback);
        } else {
            FrameExtractor.deliverBitmapResult(file, bitmap, callback);
        }
    }
}
