/*
 * A job, posted to the background executor, that scales one bitmap to the requested size and emits
 * it on a SingleEmitter. The five-argument constructor, used by FrameExtractor's retriever path,
 * sets postToBackground to true and routes through scaleToCallback. FrameCallback passes false and
 * routes through FrameCallback.deliverFrame. Both routes end in FrameExtractor.scaleBitmap
 * followed by the emitter's of.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.SingleEmitter;
import reactive.CompletableEmitter;

import android.graphics.Bitmap;

import com.utils.ScaleType;

final class ScaleTask implements CompletableEmitter {

    private final Bitmap bitmap;

    private final int width;
    private final int height;
    private final ScaleType scaleType;
    private final SingleEmitter<Bitmap> callback;
    private final boolean postToBackground;

    ScaleTask(Bitmap bitmap, int width, int height, ScaleType scaleType, SingleEmitter<Bitmap> callback) {
        this(bitmap, width, height, scaleType, callback, true);
    }

    ScaleTask(Bitmap bitmap, int width, int height, ScaleType scaleType, SingleEmitter<Bitmap> callback, boolean postToBackground) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.callback = callback;
        this.postToBackground = postToBackground;
    }

    @Override
    public void run() {
        if (postToBackground) {
            FrameExtractor.scaleToCallback(bitmap, width, height, scaleType, callback);
        } else {
            FrameCallback.deliverFrame(bitmap, width, height, scaleType, callback);
        }
    }
}
