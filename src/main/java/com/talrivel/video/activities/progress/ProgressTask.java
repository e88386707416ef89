/*
 * Binds a target object and an int selector to one action that run() performs, wrapped as a
 * CompletableEmitter. Selectors 0 to 4 call a ProgressActivity method: resetViews,
 * scheduleStateRefresh, openPreview, finish and closeActivity in that order; any other value
 * refreshes a ProgressNotifier, as ProgressNotifier.onCompleteStage does with 5. The remaining
 * methods ignore the selector and pass this object to CompletableUtils helpers.
 */
package com.talrivel.video.activities.progress;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ProgressTask implements CompletableEmitter {
    public final int selector;
    /**
     * Its required type follows the selector: a ProgressActivity for 0 to 4 and a ProgressNotifier
     * for every other value; a mismatch throws ClassCastException when run() casts it.
     */
    public final Object target;

    public ProgressTask(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public void onError(Throwable error) {
        switch (this.selector) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                // The listed cases share the default body, so the selector makes no difference
                // here or in the other lifecycle methods.
                CompletableUtils.reportError(this, error);
        }
    }

    @Override
    public void dispose() {
        switch (this.selector) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                CompletableUtils.runAndComplete(this);
        }
    }

    @Override
    public CompletableEmitter andThen(CompletableEmitter next) {
        switch (this.selector) {
            default:
                return CompletableUtils.onErrorResume(this, next);
        }
    }

    @Override
    public CompletableEmitter onErrorConsume(Consumer errorHandler) {
        switch (this.selector) {
            default:
                return CompletableUtils.onErrorHandle(this, errorHandler);
        }
    }

    @Override
    public CompletableEmitter orElse(CompletableEmitter alternative) {
        switch (this.selector) {
            default:
                return CompletableUtils.andThen(this, alternative);
        }
    }

    @Override
    public void finish() {
        switch (this.selector) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                CompletableUtils.subscribeStart(this);
        }
    }

    @Override
    public void start() {
        switch (this.selector) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                CompletableUtils.subscribeEmpty(this);
        }
    }

    @Override
    public void onComplete() {
        switch (this.selector) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            default:
                CompletableUtils.subscribeNoop(this);
        }
    }

    @Override
    public void run() {
        var selector = this.selector;
        Object target = this.target;
        // Case 0 has no body and leaves the switch, reaching resetViews below; every other case
        // returns. With selector 5 the default branch calls ProgressNotifier.refresh, which
        // reloads the current workspace thumbnail for the video-ready notification.
        switch (selector) {
            default:
                ProgressNotifier.refresh((ProgressNotifier) target);
                return;
            case 4:
                ProgressActivity.closeActivity((ProgressActivity) target);
                return;
            case 3:
                ((ProgressActivity) target).finish();
                return;
            case 2:
                ProgressActivity.openPreview((ProgressActivity) target);
                return;
            case 1:
                ((ProgressActivity) target).scheduleStateRefresh();
                return;
            case 0:
        }
        ((ProgressActivity) target).resetViews();
    }
}
