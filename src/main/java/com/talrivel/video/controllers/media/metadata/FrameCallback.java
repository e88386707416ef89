/*
 * Receives the outcome of one VideoFrameExtractor frame request and turns it into a scaled bitmap
 * on a SingleEmitter. A decoded frame is wrapped in a ScaleTask and posted to the background
 * executor. On failure, the same time, size, scale type and emitter are handed to FrameExtractor's
 * MediaMetadataRetriever path.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.SingleEmitter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.talrivel.video.core.MediaInfo;
import com.utils.Log;
import com.utils.ScaleType;
import com.utils.executor.TaskExecutor;

class FrameCallback implements VideoFrameExtractor.FrameCallback {

    final FrameExtractor extractor;
    final MediaInfo source;
    final SingleEmitter<Bitmap> callback;
    final ScaleType scaleType;
    final int width;
    final int height;
    final long timeMs;

    FrameCallback(FrameExtractor extractor, int width, int height, ScaleType scaleType,
                  SingleEmitter<Bitmap> callback, MediaInfo source, long timeMs) {
        this.extractor = extractor;
        this.width = width;
        this.height = height;
        this.scaleType = scaleType;
        this.callback = callback;
        this.source = source;
        this.timeMs = timeMs;
    }

    /**
     * Scaling goes through FrameExtractor.scaleBitmap, the same helper every other delivery route
     * uses, and the result is emitted with of.
     */
    private static void deliverScaledFrame(Bitmap bitmap, int width, int height,
                                           ScaleType scaleType, SingleEmitter<Bitmap> downstream) {
        downstream.of(FrameExtractor.scaleBitmap(bitmap, width, height, scaleType));
    }

    static void deliverFrame(Bitmap result, int width, int height, ScaleType scaleType,
                             SingleEmitter<Bitmap> downstream) {
        deliverScaledFrame(result, width, height, scaleType, downstream);
    }

    @Override
    public void onFail(long timestampUs) {
        Log.warn(FrameExtractor.getTag(), "VideoFrameExtractor failed. Use MediaMetadataRetriever.");
        // timeMs, not timestampUs, is passed on, so the fallback asks for the originally requested
        // time rather than the timestamp the failure reports.
        extractor.requestFrame(new MetaDataSource(source), timeMs, width, height, scaleType, callback);
    }

    @Override
    public void onFrame(long timestampUs, @NonNull Bitmap result) {
        // False makes the task call FrameCallback.deliverFrame, so scaling runs on the background
        // thread rather than on the thread that delivered the frame.
        TaskExecutor.postToBackground(new ScaleTask(result, width, height, scaleType, callback, false));
    }
}
