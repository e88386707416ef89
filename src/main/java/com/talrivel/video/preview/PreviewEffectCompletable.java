/*
 * Adapts a PreviewEffectController to the CompletableEmitter interface so that one of three
 * controller actions can run as a completable step. The integer code matters only in run. Error
 * reporting, disposal, chaining and the three subscribe-style methods make the same
 * CompletableUtils call in every branch, passing this instance. The constructor takes the
 * controller before the code, the reverse of PreviewCompletableTask.
 */
package com.talrivel.video.preview;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

// Task running one of several PreviewEffectController actions, picked by kind.
public final class PreviewEffectCompletable implements CompletableEmitter {
    /**
     * Routes run: 0 to togglePlayPauseOf, 1 to releaseControllersOf, and any other value to
     * pauseIfPlayingOf; it never changes after construction.
     */
    public final int kind;
    public final PreviewEffectController controller;

    public PreviewEffectCompletable(PreviewEffectController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onError(Throwable throwable) {
        // All branches call reportError with this instance, so a throwable is handled the same way
        // for every code.
        switch (kind) {
            case 0:
                CompletableUtils.reportError(this, throwable);
                return;
            case 1:
                CompletableUtils.reportError(this, throwable);
                return;
            default:
                CompletableUtils.reportError(this, throwable);
        }
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            case 1:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        // Routed to CompletableUtils.onErrorResume for every code; orElse, by contrast, reaches
        // CompletableUtils.andThen.
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, next);
            case 1:
                return CompletableUtils.onErrorResume(this, next);
            default:
                return CompletableUtils.onErrorResume(this, next);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer next) {
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, next);
            case 1:
                return CompletableUtils.onErrorHandle(this, next);
            default:
                return CompletableUtils.onErrorHandle(this, next);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter next) {
        switch (kind) {
            case 0:
                return CompletableUtils.andThen(this, next);
            case 1:
                return CompletableUtils.andThen(this, next);
            default:
                return CompletableUtils.andThen(this, next);
        }
    }

    @Override
    public final void finish() {
        // finish uses subscribeStart, start uses subscribeEmpty and onComplete uses subscribeNoop,
        // each identically across codes.
        switch (kind) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            case 1:
                CompletableUtils.subscribeStart(this);
                return;
            default:
                CompletableUtils.subscribeStart(this);
        }
    }

    @Override
    public final void start() {
        switch (kind) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                return;
            case 1:
                CompletableUtils.subscribeEmpty(this);
                return;
            default:
                CompletableUtils.subscribeEmpty(this);
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                return;
            case 1:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PreviewEffectController.togglePlayPauseOf(controller);
                return;
            case 1:
                PreviewEffectController.releaseControllersOf(controller);
                return;
            // Covers code 2 and any out-of-range value, negatives included, so an unexpected code
            // still runs pauseIfPlayingOf rather than throwing.
            default:
                PreviewEffectController.pauseIfPlayingOf(controller);
        }
    }
}
