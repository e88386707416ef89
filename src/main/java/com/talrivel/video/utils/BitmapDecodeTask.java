package com.talrivel.video.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Decodes a bitmap, run under BitmapUtils' load semaphore. Kind 3 decodes a Uri; any other kind
 * decodes a File.
 */
public final class BitmapDecodeTask implements Callable<Bitmap> {
    public final Object source;
    public final BitmapFactory.Options options;
    public final int kind;

    public BitmapDecodeTask(Object source, BitmapFactory.Options options, int kind) {
        this.kind = kind;
        this.source = source;
        this.options = options;
    }

    @Override
    public final Bitmap call() throws Exception {
        switch (kind) {
            case 3:
                return BitmapUtils.decodeUriChecked((Uri) source, options);
            default:
                return BitmapUtils.decodeFileChecked((File) source, options);
        }
    }
}
