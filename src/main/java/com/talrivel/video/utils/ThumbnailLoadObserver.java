/*
 * Receives the result of the cached-bitmap lookup that ThumbnailCache.loadOrGenerate starts when
 * the thumbnail file already exists. The result, empty, start, error and subscribe callbacks each
 * pass this object to a SingleUtils helper. onNotify instead hands the supplied TaskChain to
 * loadThumbnailWithCallback, which attaches a save step and a generation step for the same file.
 * The fields capture the request so that later work targets exactly this file.
 */
package com.talrivel.video.utils;

import android.net.Uri;

import com.utils.ScaleType;

import java.io.File;

import reactive.CallableTask;
import reactive.SingleEmitter;
import reactive.SingleUtils;
import tasks.TaskChain;

public final class ThumbnailLoadObserver implements SingleEmitter {
    public final Uri uri;
    public final long time;
    public final int size;
    public final File file;
    public final boolean exact;
    public final ScaleType scaleType;

    public ThumbnailLoadObserver(
            Uri uri,
            File file,
            long time,
            int size,
            boolean exact,
            ScaleType scaleType) {
        this.uri = uri;
        this.time = time;
        this.size = size;
        this.file = file;
        this.exact = exact;
        this.scaleType = scaleType;
    }

    @Override
    public final void onError(Throwable error) {
        SingleUtils.failWith(this, error);
    }

    /**
     * The captured source, time, size, file, exact flag and scale type are passed along, so the
     * fallback generation rewrites the file this lookup was made for.
     */
    @Override
    public final void onNotify(TaskChain chain) {
        ThumbnailCache.loadThumbnailWithCallback(
                this.uri,
                this.time,
                this.size,
                this.file,
                this.exact,
                this.scaleType,
                chain);
    }

    @Override
    public final void subscribe(CallableTask loader) {
        SingleUtils.runCallable(this, loader);
    }

    @Override
    public final void empty() {
        SingleUtils.succeedEmpty(this);
    }

    @Override
    public final void onStart() {
        SingleUtils.succeedNone(this);
    }

    /**
     * Called by fetchCachedBitmap with the cache's current value for the file's URI.
     */
    @Override
    public final void of(Object result) {
        SingleUtils.succeedWith(this, result);
    }
}
