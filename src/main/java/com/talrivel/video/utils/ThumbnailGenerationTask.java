/*
 * Carries the arguments needed to generate a thumbnail into a file the caller has already chosen,
 * so the work can be queued as a task. loadThumbnailAsync passes it to the TaskChain's orElse. run
 * calls ThumbnailCache.generateFileThumbnail, which goes straight to generation without checking
 * whether the file exists. Every other emitter method passes this object to a CompletableUtils
 * helper, so their behaviour is decided there.
 */
package com.talrivel.video.utils;

import android.net.Uri;

import com.utils.ScaleType;

import java.io.File;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ThumbnailGenerationTask implements CompletableEmitter {
    public final Uri uri;
    /**
     * The target given by the caller. It is not recomputed from uri, time and size, so generation
     * writes to this path even if those arguments would derive a different one.
     */
    public final File file;
    public final long time;
    public final int size;
    public final boolean exact;
    public final ScaleType scaleType;

    public ThumbnailGenerationTask(Uri uri, File file, long time, int size, boolean exact, ScaleType scaleType) {
        this.uri = uri;
        this.file = file;
        this.time = time;
        this.size = size;
        this.exact = exact;
        this.scaleType = scaleType;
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
     * Unlike CachedThumbnailTask.run, no existence check comes first. generateThumbnail still
     * rounds the time and applies any time query parameter on the URI before requesting the frame.
     */
    @Override
    public final void run() {
        ThumbnailCache.generateFileThumbnail(this.uri, this.file, this.time, this.size, this.exact, this.scaleType);
    }
}
