package com.talrivel.video.utils;

import android.net.Uri;

import com.utils.ScaleType;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

/**
 * Task behind requestThumbnail. It reads the thumbnail file if it already exists and otherwise
 * generates it. Unlike ThumbnailOwner, it keeps the exact flag and passes it through.
 */
public final class CachedThumbnailTask implements CompletableEmitter {
    public final Uri uri;
    public final long time;
    public final int size;
    public final ScaleType scaleType;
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
        CompletableUtils.onError(this, error);
    }

    @Override
    public final void execute() {
        CompletableUtils.execute(this);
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
    public final CompletableEmitter startWith(CompletableEmitter other) {
        return CompletableUtils.startWith(this, other);
    }

    @Override
    public final void start() {
        CompletableUtils.start(this);
    }

    @Override
    public final void subscribe() {
        CompletableUtils.subscribe(this);
    }

    @Override
    public final void onComplete() {
        CompletableUtils.onComplete(this);
    }

    @Override
    public final void run() {
        ThumbnailCache.loadThumbnail(this.uri, this.time, this.size, this.scaleType, this.exact);
    }
}
