/*
 * Carries the arguments of one thumbnail request so the request can be queued as a task.
 * requestThumbnail builds it and passes it to TaskExecutor.runOffMainThread. run then calls
 * ThumbnailCache.loadThumbnail, which either reads the existing thumbnail file through the bitmap
 * cache or generates the file. Every other emitter method passes this object to a CompletableUtils
 * helper, so their behaviour is decided there.
 */
package com.talrivel.video.utils;

import android.net.Uri;

import com.utils.ScaleType;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class CachedThumbnailTask implements CompletableEmitter {
    public final Uri uri;
    public final long time;
    public final int size;
    public final ScaleType scaleType;
    /**
     * Passed unchanged to MetaDataManager.generateThumbnail when a file has to be generated.
     */
    public final boolean exact;

    public CachedThumbnailTask(Uri uri, long time, int size, ScaleType scaleType, boolean exact) {
        this.uri = uri;
        this.time = time;
        this.size = size;
        this.scaleType = scaleType;
        this.exact = exact;
    }

    @Override
    public final void onError(Throwable error) {
        CompletableUtils.reportError(this, error);
    }

    @Override
    public final void dispose() {
        CompletableUtils.runAndComplete(this);
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter next) {
        return CompletableUtils.andThen(this, next);
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        return CompletableUtils.onErrorHandle(this, consumer);
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter other) {
        return CompletableUtils.onErrorResume(this, other);
    }

    @Override
    public final void start() {
        CompletableUtils.subscribeEmpty(this);
    }

    @Override
    public final void finish() {
        CompletableUtils.subscribeStart(this);
    }

    @Override
    public final void onComplete() {
        CompletableUtils.subscribeNoop(this);
    }

    /**
     * Does its work on the calling thread. Note that loadThumbnail takes scaleType before exact,
     * unlike this constructor.
     */
    @Override
    public final void run() {
        ThumbnailCache.loadThumbnail(this.uri, this.time, this.size, this.scaleType, this.exact);
    }
}
