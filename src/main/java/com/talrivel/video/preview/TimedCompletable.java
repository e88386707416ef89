/*
 * Callback object that passes a fixed time to PreviewController when run: kind 0 draws the frame
 * at that time, any other kind starts the timer at it. All other emitter methods hand this object
 * to CompletableUtils, and both switch branches in each make the same call, so kind changes
 * nothing outside run. The pairing to keep in mind: orElse calls andThen, andThen calls
 * onErrorResume, start calls subscribeEmpty, finish calls subscribeStart, onComplete calls
 * subscribeNoop.
 */
package com.talrivel.video.preview;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class TimedCompletable implements CompletableEmitter {
    public final int kind;
    public final PreviewController presenter;
    /**
     * Passed unchanged to drawFrameAtOf or startTimerAtOf.
     */
    public final long time;

    public TimedCompletable(PreviewController previewController, long time, int kind) {
        this.kind = kind;
        this.presenter = previewController;
        this.time = time;
    }

    @Override
    public final void onError(Throwable error) {
        // Same helper in both branches, so error reporting is identical for either kind.
        switch (this.kind) {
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
        switch (this.kind) {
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
        switch (this.kind) {
            case 0:
                return CompletableUtils.andThen(this, next);
            default:
                return CompletableUtils.andThen(this, next);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter previous) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, previous);
            default:
                return CompletableUtils.onErrorResume(this, previous);
        }
    }

    @Override
    public final void start() {
        switch (this.kind) {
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
        switch (this.kind) {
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
        switch (this.kind) {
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
        // Only kind decides which of the two calls receives the stored time.
        int kind = this.kind;
        long time = this.time;
        PreviewController previewController = this.presenter;
        switch (kind) {
            case 0:
                PreviewController.drawFrameAtOf(previewController, time);
                return;
            default:
                PreviewController.startTimerAtOf(previewController, time);
                return;
        }
    }
}
