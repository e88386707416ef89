/*
 * Wraps a PreviewController in a CompletableEmitter whose run step performs one of four controller
 * actions chosen by an integer code. Every other method switches on the same code but makes the
 * identical CompletableUtils call with this instance in each branch, so only run actually depends
 * on the code. The controller is passed to static PreviewController helpers rather than called
 * directly. Both fields are final, so one instance always drives the same controller with the same
 * action.
 */
package com.talrivel.video.preview;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

// Task running one of several PreviewController actions, picked by kind.
public final class PreviewCompletableTask implements CompletableEmitter {
    /**
     * Routes run: 0 to applySeekPositionOf, 1 to stopPlaybackIfPlayingOf, 2 to requestPlayOf, and
     * any other value, negatives included, to pauseIfPlayingOf.
     */
    public final int kind;
    public final PreviewController controller;

    /**
     * Argument order is code first, then controller, unlike PreviewEffectCompletable, which takes
     * the controller first.
     */
    public PreviewCompletableTask(int kind, PreviewController controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onError(Throwable throwable) {
        // Each branch forwards the throwable and this instance to CompletableUtils.reportError, so
        // the code has no effect on error handling.
        switch (kind) {
            case 0:
                CompletableUtils.reportError(this, throwable);
                return;
            case 1:
                CompletableUtils.reportError(this, throwable);
                return;
            case 2:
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
            case 2:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        // Every branch delegates to CompletableUtils.onErrorResume with next, so this method
        // behaves the same for all codes; orElse below is the one routed to
        // CompletableUtils.andThen.
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, next);
            case 1:
                return CompletableUtils.onErrorResume(this, next);
            case 2:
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
            case 2:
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
            case 2:
                return CompletableUtils.andThen(this, next);
            default:
                return CompletableUtils.andThen(this, next);
        }
    }

    @Override
    public final void finish() {
        // finish, start and onComplete each pass this instance to a different CompletableUtils
        // helper, subscribeStart, subscribeEmpty and subscribeNoop respectively, whatever the
        // code.
        switch (kind) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            case 1:
                CompletableUtils.subscribeStart(this);
                return;
            case 2:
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
            case 2:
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
            case 2:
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
                PreviewController.applySeekPositionOf(controller);
                return;
            case 1:
                PreviewController.stopPlaybackIfPlayingOf(controller);
                return;
            case 2:
                PreviewController.requestPlayOf(controller);
                return;
            // Any code other than 0, 1 or 2 falls through to pauseIfPlayingOf, so an out-of-range
            // code pauses instead of failing.
            default:
                PreviewController.pauseIfPlayingOf(controller);
        }
    }
}
