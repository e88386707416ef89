/*
 * Packs one of two deferred jobs into a single CompletableEmitter so it can be posted to an
 * executor. Kind 0 forwards a picked-files intent and a slot index to TimelineActivity, and kind 1
 * draws a bitmap as an ImageView background. The three shared fields change meaning by kind and
 * are set only by the matching constructor. Every emitter method calls the same CompletableUtils
 * helper for both kinds, so only run depends on kind.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talrivel.video.utils.ImageLoader;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

/**
 * Task that either hands a picked intent to the timeline or loads a bitmap into an image view.
 */
public final class IntentOrBitmapTask implements CompletableEmitter {
    /**
     * These are shared slots. data holds the Intent (kind 0) or the ImageView (kind 1), target
     * holds the TimelineActivity or the Bitmap, and position holds the segment index or the
     * foreground color.
     */
    public final Object data;
    public final Object target;
    public final int position;
    /**
     * Either 0 or 1, fixed by whichever constructor ran; run treats any value other than 0 as the
     * bitmap job.
     */
    public final int kind;

    /**
     * Built by handleCapturedResult only after the picker returns RESULT_OK with a non-null
     * intent; index is the timeline slot that the picked media goes into.
     */
    public IntentOrBitmapTask(TimelineActivity activity, Intent data, int position) {
        this.kind = 0;
        this.target = activity;
        this.data = data;
        this.position = position;
    }

    /**
     * The color is stored in position and the view in data, so run can pass them to
     * ImageLoader.setScaledBackground in its (bitmap, color, view) order.
     */
    public IntentOrBitmapTask(Bitmap bitmapToLoad, int foregroundColor, ImageView imageView) {
        this.kind = 1;
        this.target = bitmapToLoad;
        this.position = foregroundColor;
        this.data = imageView;
    }

    @Override
    public final void onError(Throwable error) {
        switch (this.kind) {
            case 0 -> CompletableUtils.reportError(this, error);
            default -> CompletableUtils.reportError(this, error);
        }
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0 -> CompletableUtils.runAndComplete(this);
            default -> CompletableUtils.runAndComplete(this);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        switch (this.kind) {
            case 0 -> {
                return CompletableUtils.onErrorResume(this, next);
            }
            default -> {
                return CompletableUtils.onErrorResume(this, next);
            }
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (this.kind) {
            case 0 -> {
                return CompletableUtils.onErrorHandle(this, consumer);
            }
            default -> {
                return CompletableUtils.onErrorHandle(this, consumer);
            }
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter next) {
        switch (this.kind) {
            case 0 -> {
                return CompletableUtils.andThen(this, next);
            }
            default -> {
                return CompletableUtils.andThen(this, next);
            }
        }
    }

    @Override
    public final void finish() {
        switch (this.kind) {
            case 0 -> CompletableUtils.subscribeStart(this);
            default -> CompletableUtils.subscribeStart(this);
        }
    }

    @Override
    public final void start() {
        switch (this.kind) {
            case 0 -> CompletableUtils.subscribeEmpty(this);
            default -> CompletableUtils.subscribeEmpty(this);
        }
    }

    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0 -> CompletableUtils.subscribeNoop(this);
            default -> CompletableUtils.subscribeNoop(this);
        }
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int position = this.position;
        Object data = this.data;
        Object target = this.target;
        switch (kind) {
            case 0 -> TimelineActivity.dispatchPickedIntent((TimelineActivity) target, (Intent) data, position);
            default -> ImageLoader.setScaledBackground((Bitmap) target, position, (ImageView) data);
        }
    }
}
