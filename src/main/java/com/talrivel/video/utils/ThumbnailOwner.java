/*
 * Runs one queued thumbnail job whose kind is chosen by variant. Variant 0 is posted by
 * scheduleThumbnail and calls ensureThumbnail, which generates only when the file is missing. Any
 * other value, posted as 1 by createThumbnailAtTime, calls regenerateThumbnail, which generates
 * every time. Every emitter method other than run calls the same CompletableUtils helper in both
 * branches, so variant only changes what run does.
 */
package com.talrivel.video.utils;

import android.net.Uri;

import com.utils.ScaleType;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ThumbnailOwner implements CompletableEmitter {
    /**
     * Only 0 has its own case. Every other value takes the default branch, which behaves like 1.
     */
    public final int variant;
    public final Uri uri;
    public final long time;
    public final int size;
    public final ScaleType scaleType;

    public ThumbnailOwner(Uri uri, long time, int size, ScaleType scaleType, int variant) {
        this.variant = variant;
        this.uri = uri;
        this.time = time;
        this.size = size;
        this.scaleType = scaleType;
    }

    @Override
    public final void onError(Throwable error) {
        // Both branches call reportError, so any variant gets the same error handling.
        switch (this.variant) {
            case 0:
                CompletableUtils.reportError(this, error);
                return;
            default:
                CompletableUtils.reportError(this, error);
                return;
        }
    }

    @Override
    public final void dispose() {
        switch (this.variant) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter next) {
        switch (this.variant) {
            case 0:
                return CompletableUtils.andThen(this, next);
            default:
                return CompletableUtils.andThen(this, next);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (this.variant) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter other) {
        switch (this.variant) {
            case 0:
                return CompletableUtils.onErrorResume(this, other);
            default:
                return CompletableUtils.onErrorResume(this, other);
        }
    }

    @Override
    public final void start() {
        switch (this.variant) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                return;
            default:
                CompletableUtils.subscribeEmpty(this);
                return;
        }
    }

    @Override
    public final void finish() {
        switch (this.variant) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            default:
                CompletableUtils.subscribeStart(this);
                return;
        }
    }

    @Override
    public final void onComplete() {
        switch (this.variant) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
                return;
        }
    }

    @Override
    public final void run() {
        int variant = this.variant;
        long time = this.time;
        Uri uri = this.uri;
        ScaleType scaleType = this.scaleType;
        int size = this.size;
        // Example: createThumbnailAtTime(uri, 0, 320, type) posts variant 1, which regenerates
        // over an existing file. scheduleThumbnail with the same arguments posts variant 0, which
        // leaves an existing file untouched.
        switch (variant) {
            case 0:
                ThumbnailCache.ensureThumbnail(uri, time, size, scaleType);
                return;
            default:
                ThumbnailCache.regenerateThumbnail(uri, time, size, scaleType);
                return;
        }
    }
}
