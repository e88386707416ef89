/*
 * Wraps a pending action of a PageTimerTask as a CompletableEmitter: run calls the task's pending
 * start action for kind 0 and its pending finish action for every other kind. The other methods
 * switch on kind, but each branch passes this emitter to the same CompletableUtils helper, so
 * instances differ only in what run does.
 */
package com.talrivel.video.views;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class HomePlaceholderStateObserver implements CompletableEmitter {

    // 0 runs the pending start action, any other value the pending finish action
    public final int kind;

    /**
     * Task whose pending actions run invokes through static PageTimerTask calls; it stays fixed
     * for the instance's life.
     */
    public final PageTimerTask owner;

    public HomePlaceholderStateObserver(PageTimerTask owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable error) {
        // Both branches report through CompletableUtils.reportError, so errors are handled alike
        // for start and finish instances.
        switch (kind) {
            case 0: {
                CompletableUtils.reportError(this, error);
                break;
            }
            default: {
                CompletableUtils.reportError(this, error);
                break;
            }
        }
    }

    @Override
    public final void dispose() {
        // Disposal goes to CompletableUtils.runAndComplete with this emitter regardless of kind.
        switch (kind) {
            case 0: {
                CompletableUtils.runAndComplete(this);
                break;
            }
            default: {
                CompletableUtils.runAndComplete(this);
                break;
            }
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter other) {
        // Returns what CompletableUtils.onErrorResume builds from this and other, in both
        // branches.
        switch (kind) {
            case 0: {
                return CompletableUtils.onErrorResume(this, other);
            }
            default: {
                return CompletableUtils.onErrorResume(this, other);
            }
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        // Passes the consumer with this to CompletableUtils.onErrorHandle and returns its result
        // unchanged.
        switch (kind) {
            case 0: {
                return CompletableUtils.onErrorHandle(this, consumer);
            }
            default: {
                return CompletableUtils.onErrorHandle(this, consumer);
            }
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) {
        // Returns CompletableUtils.andThen(this, other) for every kind.
        switch (kind) {
            case 0: {
                return CompletableUtils.andThen(this, other);
            }
            default: {
                return CompletableUtils.andThen(this, other);
            }
        }
    }

    /**
     * finish, start and onComplete each call one fixed subscribe helper, whatever kind is.
     */
    @Override
    public final void finish() {
        switch (kind) {
            case 0: {
                CompletableUtils.subscribeStart(this);
                break;
            }
            default: {
                CompletableUtils.subscribeStart(this);
                break;
            }
        }
    }

    @Override
    public final void start() {
        switch (kind) {
            case 0: {
                CompletableUtils.subscribeEmpty(this);
                break;
            }
            default: {
                CompletableUtils.subscribeEmpty(this);
                break;
            }
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 0: {
                CompletableUtils.subscribeNoop(this);
                break;
            }
            default: {
                CompletableUtils.subscribeNoop(this);
                break;
            }
        }
    }

    @Override
    public final void run() {
        // Kind 0 selects callRunPendingOnStart; kinds 1, 2 or -1 all reach the default and call
        // callRunPendingOnFinish.
        switch (kind) {
            case 0: {
                PageTimerTask.callRunPendingOnStart(owner);
                break;
            }
            default: {
                PageTimerTask.callRunPendingOnFinish(owner);
                break;
            }
        }
    }
}
