/*
 * Callback object that lets PreviewController hand a boolean flag to one of two preparation steps
 * when run. Every other emitter method hands this object to a CompletableUtils helper, and both
 * switch branches in each of them make the same call, so kind only changes behaviour in run. The
 * pairing to keep in mind: orElse calls andThen, andThen calls onErrorResume, start calls
 * subscribeEmpty, finish calls subscribeStart and onComplete calls subscribeNoop.
 */
package com.talrivel.video.preview;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class FlaggedCompletable implements CompletableEmitter {
    /**
     * 0 selects prepareVideoOf in run; any other value selects prepareAudioOf.
     */
    public final int kind;
    public final PreviewController presenter;
    /**
     * Forwarded unchanged as the second argument of whichever prepare step run chooses.
     */
    public final boolean enabled;

    public FlaggedCompletable(PreviewController previewController, boolean enabled, int kind) {
        this.kind = kind;
        this.presenter = previewController;
        this.enabled = enabled;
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
