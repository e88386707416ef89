/*
 * Receives a Bitmap from an asynchronous step and passes it to ThumbnailCache, together with the
 * request's URI, time, size and target file, so it can be queued for saving. Variant 0 is created
 * in onThumbnailReady and calls storeBitmap. Any other value is created as 1 in loadThumbnailAsync
 * and calls writeBitmap. Both paths end in enqueueSave.
 */
package com.talrivel.video.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import reactive.Consumer;

public final class ThumbnailBitmapCallback implements Consumer {
    public final int variant;
    public final Uri uri;
    public final long time;
    public final int size;
    public final File file;

    public ThumbnailBitmapCallback(Uri uri, long time, int size, File file, int variant) {
        this.variant = variant;
        this.uri = uri;
        this.time = time;
        this.size = size;
        this.file = file;
    }

    @Override
    public final void accept(Object result) {
        // The result is cast to Bitmap without a check, so a value of another type throws
        // ClassCastException here.
        switch (this.variant) {
            case 0:
                ThumbnailCache.storeBitmap(this.uri, this.time, this.size, this.file, (Bitmap) result);
                return;
            default:
                ThumbnailCache.writeBitmap(this.uri, this.time, this.size, this.file, (Bitmap) result);
                return;
        }
    }
}
