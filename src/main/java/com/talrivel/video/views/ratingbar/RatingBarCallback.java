/*
 * Wraps one RatingBarView action as a CompletableEmitter so the view can post it to TaskExecutor.
 * run maps actionId 0 to 3 onto onOpenStore, onSendAdvice, onDoNotRate and onSkipAdvice; any other
 * id, such as the 4 from the dismiss button, calls onCancelRating. Every case of every other
 * switch makes the same CompletableUtils call with this, so actionId changes behaviour only in
 * run.
 */
package com.talrivel.video.views.ratingbar;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

// Runs one of the view's button actions, selected by actionId.
public final class RatingBarCallback implements CompletableEmitter {

    /**
     * Set to 0 or 1 by the primary button, 2 or 3 by the secondary button and 4 by the dismiss
     * button.
     */
    public final int actionId;

    public final RatingBarView view;

    public RatingBarCallback(RatingBarView view, int actionId) {
        this.actionId = actionId;
        this.view = view;
    }

    @Override
    public final void onError(Throwable e) {
        // Errors are passed to CompletableUtils.reportError for every id.
        switch (actionId) {
            case 0: CompletableUtils.reportError(this, e); break;
            case 1: CompletableUtils.reportError(this, e); break;
            case 2: CompletableUtils.reportError(this, e); break;
            case 3: CompletableUtils.reportError(this, e); break;
            default: CompletableUtils.reportError(this, e);
        }
    }

    @Override
    public final void dispose() {
        // Delegates to CompletableUtils.runAndComplete with this emitter.
        switch (actionId) {
            case 0: CompletableUtils.runAndComplete(this); break;
            case 1: CompletableUtils.runAndComplete(this); break;
            case 2: CompletableUtils.runAndComplete(this); break;
            case 3: CompletableUtils.runAndComplete(this); break;
            default: CompletableUtils.runAndComplete(this);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter other) {
        // Delegates to CompletableUtils.onErrorResume, not to CompletableUtils.andThen; go by this
        // call rather than the method name.
        switch (actionId) {
            case 0: return CompletableUtils.onErrorResume(this, other);
            case 1: return CompletableUtils.onErrorResume(this, other);
            case 2: return CompletableUtils.onErrorResume(this, other);
            case 3: return CompletableUtils.onErrorResume(this, other);
            default: return CompletableUtils.onErrorResume(this, other);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        // Delegates to CompletableUtils.onErrorHandle with the given consumer.
        switch (actionId) {
            case 0: return CompletableUtils.onErrorHandle(this, consumer);
            case 1: return CompletableUtils.onErrorHandle(this, consumer);
            case 2: return CompletableUtils.onErrorHandle(this, consumer);
            case 3: return CompletableUtils.onErrorHandle(this, consumer);
            default: return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) {
        // Delegates to CompletableUtils.andThen, so the other emitter is passed as a follow-on,
        // not as an alternative.
        switch (actionId) {
            case 0: return CompletableUtils.andThen(this, other);
            case 1: return CompletableUtils.andThen(this, other);
            case 2: return CompletableUtils.andThen(this, other);
            case 3: return CompletableUtils.andThen(this, other);
            default: return CompletableUtils.andThen(this, other);
        }
    }

    @Override
    public final void finish() {
        // finish delegates to subscribeStart, start to subscribeEmpty and onComplete to
        // subscribeNoop.
        switch (actionId) {
            case 0: CompletableUtils.subscribeStart(this); break;
            case 1: CompletableUtils.subscribeStart(this); break;
            case 2: CompletableUtils.subscribeStart(this); break;
            case 3: CompletableUtils.subscribeStart(this); break;
            default: CompletableUtils.subscribeStart(this);
        }
    }

    @Override
    public final void start() {
        switch (actionId) {
            case 0: CompletableUtils.subscribeEmpty(this); break;
            case 1: CompletableUtils.subscribeEmpty(this); break;
            case 2: CompletableUtils.subscribeEmpty(this); break;
            case 3: CompletableUtils.subscribeEmpty(this); break;
            default: CompletableUtils.subscribeEmpty(this);
        }
    }

    @Override
    public final void onComplete() {
        switch (actionId) {
            case 0: CompletableUtils.subscribeNoop(this); break;
            case 1: CompletableUtils.subscribeNoop(this); break;
            case 2: CompletableUtils.subscribeNoop(this); break;
            case 3: CompletableUtils.subscribeNoop(this); break;
            default: CompletableUtils.subscribeNoop(this);
        }
    }

    @Override
    public final void run() {
        // Fields are copied to locals before the switch; the view methods then run on whatever
        // thread TaskExecutor uses for this task.
        final int actionId = this.actionId;
        final RatingBarView view = this.view;
        // Any id outside 0 to 3 falls to onCancelRating, so an unexpected id is treated as a
        // dismissal.
        switch (actionId) {
            case 0: view.onOpenStore(); break;
            case 1: view.onSendAdvice(); break;
            case 2: view.onDoNotRate(); break;
            case 3: view.onSkipAdvice(); break;
            default: view.onCancelRating();
        }
    }
}
