package com.talrivel.video.preview;

import reactive.CompletableTask;
import reactive.CompletableUtils;
import reactive.Consumer;

/**
 * Completable carrying one time value. Kind matters only in run(). Every lifecycle branch makes
 * the same CompletableUtils call, so any kind behaves the same apart from run().
 */
public final class TimedCompletable implements CompletableTask {
    public final int kind;
    public final PreviewController presenter;
    public final long time;

    public TimedCompletable(PreviewController previewController, long time, int kind) {
        this.kind = kind;
        this.presenter = previewController;
        this.time = time;
    }

    @Override
    public final void onError(Throwable error) {
        // Both branches are identical. A new kind needs a change only in run().
        switch (this.kind) {
            case 0:
                CompletableUtils.onError(this, error);
                return;
            default:
                CompletableUtils.onError(this, error);
                return;
        }
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                CompletableUtils.dispose(this);
                return;
            default:
                CompletableUtils.dispose(this);
                return;
        }
    }

    @Override
    public final CompletableTask andThen(CompletableTask next) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.andThen(this, next);
            default:
                return CompletableUtils.andThen(this, next);
        }
    }

    @Override
    public final CompletableTask doOnError(Consumer consumer) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.doOnError(this, consumer);
            default:
                return CompletableUtils.doOnError(this, consumer);
        }
    }

    @Override
    public final CompletableTask startWith(CompletableTask previous) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.startWith(this, previous);
            default:
                return CompletableUtils.startWith(this, previous);
        }
    }

    @Override
    public final void onSubscribe() {
        switch (this.kind) {
            case 0:
                CompletableUtils.onSubscribe(this);
                return;
            default:
                CompletableUtils.onSubscribe(this);
                return;
        }
    }

    @Override
    public final void cancel() {
        switch (this.kind) {
            case 0:
                CompletableUtils.cancel(this);
                return;
            default:
                CompletableUtils.cancel(this);
                return;
        }
    }

    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0:
                CompletableUtils.onComplete(this);
                return;
            default:
                CompletableUtils.onComplete(this);
                return;
        }
    }

    /**
     * Kind 0 updates the source timer to the captured time, and any other kind seeks the source
     * timer to it. The value is fixed at construction, so a new time needs a new task.
     */
    @Override
    public final void run() {
        int kind = this.kind;
        long time = this.time;
        PreviewController previewController = this.presenter;
        switch (kind) {
            case 0:
                PreviewController.updateSourceTimerOf(previewController, time);
                return;
            default:
                PreviewController.seekSourceTimerOf(previewController, time);
                return;
        }
    }
}
