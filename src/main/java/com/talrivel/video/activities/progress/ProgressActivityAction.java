/*
 * Wraps one of two static ProgressActivity calls in a CompletableEmitter picked by an int
 * selector. run() calls ProgressActivity.updateNotifications when the selector is 0 and
 * ProgressActivity.initTranscoder for any other value. Every other method ignores the selector and
 * passes this object to a CompletableUtils helper, so both choices chain, start, complete and
 * report errors the same way.
 */
package com.talrivel.video.activities.progress;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ProgressActivityAction implements CompletableEmitter {
    /**
     * Only 0 changes behaviour, and only in run(); every other value, negative ones included,
     * takes the default branch.
     */
    public final int selector;

    public ProgressActivityAction(int selector) {
        this.selector = selector;
    }

    @Override
    public void onError(Throwable error) {
        switch (this.selector) {
            case 0:
            default:
                CompletableUtils.reportError(this, error);
        }
    }

    @Override
    public void dispose() {
        switch (this.selector) {
            case 0:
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
            default:
                CompletableUtils.subscribeStart(this);
        }
    }

    @Override
    public void start() {
        switch (this.selector) {
            case 0:
            default:
                CompletableUtils.subscribeEmpty(this);
        }
    }

    @Override
    public void onComplete() {
        switch (this.selector) {
            case 0:
            default:
                CompletableUtils.subscribeNoop(this);
        }
    }

    @Override
    public void run() {
        // The default branch returns right after initTranscoder, while case 0 is empty and drops
        // out of the switch to the call below: selector 0 runs updateNotifications, selector 1 or
        // 7 runs initTranscoder.
        switch (this.selector) {
            default:
                ProgressActivity.initTranscoder();
                return;
            case 0:
        }
        ProgressActivity.updateNotifications();
    }
}
