package com.talrivel.video.preview;

import reactive.CompletableTask;
import reactive.CompletableUtils;
import reactive.Consumer;

/**
 * Completable carrying one boolean flag. Kind changes only what run() prepares. Every lifecycle
 * method makes the same CompletableUtils call in both branches, so the lifecycle does not depend
 * on kind.
 */
public final class FlaggedCompletable implements CompletableTask {
    public final int kind;
    public final PreviewController presenter;
    public final boolean enabled;

    public FlaggedCompletable(PreviewController previewController, boolean enabled, int kind) {
        this.kind = kind;
        this.presenter = previewController;
        this.enabled = enabled;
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
     * Kind 0 prepares video and any other kind prepares audio. Both receive the flag captured at
     * construction, so a different flag needs a new task.
     */
    @Override
    public final void run() {
        int kind = this.kind;
        boolean enabled = this.enabled;
        PreviewController previewController = this.presenter;
        switch (kind) {
            case 0:
                PreviewController.prepareVideoOf(previewController, enabled);
                return;
            default:
                PreviewController.prepareAudioOf(previewController, enabled);
                return;
        }
    }
}
