/*
 * Wraps one HomePlaceholderView action, chosen by kind, in a CompletableEmitter so that reactive
 * code can run it later through run. Kinds 0 to 3 start the timer or show the first, second or
 * third icon, and any other kind stops the timer. The other methods also branch on kind, but every
 * branch of each makes the same CompletableUtils call with this object, so only run differs
 * between instances.
 */
package com.talrivel.video.views;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class HomePlaceholderObserver implements CompletableEmitter {

    // selects the HomePlaceholderView action performed by run()
    public final int kind;

    /**
     * View passed to each static HomePlaceholderView call made by run; it is not null-checked
     * here.
     */
    public final HomePlaceholderView view;

    public HomePlaceholderObserver(HomePlaceholderView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onError(Throwable error) {
        // Each branch reports the error through CompletableUtils.reportError with this emitter, so
        // the error path is the same for every kind.
        switch (kind) {
            case 0: {
                CompletableUtils.reportError(this, error);
                break;
            }
            case 1: {
                CompletableUtils.reportError(this, error);
                break;
            }
            case 2: {
                CompletableUtils.reportError(this, error);
                break;
            }
            case 3: {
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
        // Each branch hands this emitter to CompletableUtils.runAndComplete, so kind does not
        // change what disposal does.
        switch (kind) {
            case 0: {
                CompletableUtils.runAndComplete(this);
                break;
            }
            case 1: {
                CompletableUtils.runAndComplete(this);
                break;
            }
            case 2: {
                CompletableUtils.runAndComplete(this);
                break;
            }
            case 3: {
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
        // Returns the emitter that CompletableUtils.onErrorResume builds from this and other; all
        // five branches make the same call.
        switch (kind) {
            case 0: {
                return CompletableUtils.onErrorResume(this, other);
            }
            case 1: {
                return CompletableUtils.onErrorResume(this, other);
            }
            case 2: {
                return CompletableUtils.onErrorResume(this, other);
            }
            case 3: {
                return CompletableUtils.onErrorResume(this, other);
            }
            default: {
                return CompletableUtils.onErrorResume(this, other);
            }
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        // Every branch passes the consumer with this to CompletableUtils.onErrorHandle and returns
        // the result unchanged.
        switch (kind) {
            case 0: {
                return CompletableUtils.onErrorHandle(this, consumer);
            }
            case 1: {
                return CompletableUtils.onErrorHandle(this, consumer);
            }
            case 2: {
                return CompletableUtils.onErrorHandle(this, consumer);
            }
            case 3: {
                return CompletableUtils.onErrorHandle(this, consumer);
            }
            default: {
                return CompletableUtils.onErrorHandle(this, consumer);
            }
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) {
        // All branches return CompletableUtils.andThen(this, other), so adding a kind needs no new
        // case here.
        switch (kind) {
            case 0: {
                return CompletableUtils.andThen(this, other);
            }
            case 1: {
                return CompletableUtils.andThen(this, other);
            }
            case 2: {
                return CompletableUtils.andThen(this, other);
            }
            case 3: {
                return CompletableUtils.andThen(this, other);
            }
            default: {
                return CompletableUtils.andThen(this, other);
            }
        }
    }

    @Override
    public final void finish() {
        // Each branch delegates to CompletableUtils.subscribeStart with this emitter.
        switch (kind) {
            case 0: {
                CompletableUtils.subscribeStart(this);
                break;
            }
            case 1: {
                CompletableUtils.subscribeStart(this);
                break;
            }
            case 2: {
                CompletableUtils.subscribeStart(this);
                break;
            }
            case 3: {
                CompletableUtils.subscribeStart(this);
                break;
            }
            default: {
                CompletableUtils.subscribeStart(this);
                break;
            }
        }
    }

    /**
     * start, like finish and onComplete, calls one fixed subscribe helper regardless of kind.
     */
    @Override
    public final void start() {
        switch (kind) {
            case 0: {
                CompletableUtils.subscribeEmpty(this);
                break;
            }
            case 1: {
                CompletableUtils.subscribeEmpty(this);
                break;
            }
            case 2: {
                CompletableUtils.subscribeEmpty(this);
                break;
            }
            case 3: {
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
        // Each branch delegates to CompletableUtils.subscribeNoop with this emitter.
        switch (kind) {
            case 0: {
                CompletableUtils.subscribeNoop(this);
                break;
            }
            case 1: {
                CompletableUtils.subscribeNoop(this);
                break;
            }
            case 2: {
                CompletableUtils.subscribeNoop(this);
                break;
            }
            case 3: {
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
        // This is the only switch whose branches differ. For example, kind 2 shows the second
        // icon, while kind 7 or -1 falls to the default and stops the timer.
        switch (kind) {
            case 0: {
                // Kind 0 starts the view's timer, the counterpart of the default branch.
                HomePlaceholderView.callStartTimer(view);
                break;
            }
            case 1: {
                HomePlaceholderView.callShowFirstIcon(view);
                break;
            }
            case 2: {
                HomePlaceholderView.callShowSecondIcon(view);
                break;
            }
            case 3: {
                HomePlaceholderView.callShowThirdIcon(view);
                break;
            }
            default: {
                // The default covers every kind outside 0 to 3, including negative values, so an
                // unexpected kind stops the timer rather than failing.
                HomePlaceholderView.callStopTimer(view);
                break;
            }
        }
    }
}
