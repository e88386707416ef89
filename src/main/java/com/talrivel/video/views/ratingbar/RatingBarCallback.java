package com.talrivel.video.views.ratingbar;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

// Runs one of the view's button actions, selected by actionId.
public final class RatingBarCallback implements CompletableEmitter {

    /**
     * Action ids are 0 onOpenStore, 1 onSendAdvice, 2 onDoNotRate and 3 onSkipAdvice. Any other
     * value, such as the dismiss button's 4, runs onCancelRating.
     */
    public final int actionId;

    public final RatingBarView view;

    public RatingBarCallback(RatingBarView view, int actionId) {
        this.actionId = actionId;
        this.view = view;
    }

    /**
     * Every id delegates the same way to CompletableUtils, here and in the emitter methods below;
     * only run depends on actionId.
     */
    @Override
    public final void onError(Throwable e) {
        switch (actionId) {
            case 0: CompletableUtils.onError(this, e); break;
            case 1: CompletableUtils.onError(this, e); break;
            case 2: CompletableUtils.onError(this, e); break;
            case 3: CompletableUtils.onError(this, e); break;
            default: CompletableUtils.onError(this, e);
        }
    }

    @Override
    public final void dispose() {
        switch (actionId) {
            case 0: CompletableUtils.dispose(this); break;
            case 1: CompletableUtils.dispose(this); break;
            case 2: CompletableUtils.dispose(this); break;
            case 3: CompletableUtils.dispose(this); break;
            default: CompletableUtils.dispose(this);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter other) {
        switch (actionId) {
            case 0: return CompletableUtils.andThen(this, other);
            case 1: return CompletableUtils.andThen(this, other);
            case 2: return CompletableUtils.andThen(this, other);
            case 3: return CompletableUtils.andThen(this, other);
            default: return CompletableUtils.andThen(this, other);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (actionId) {
            case 0: return CompletableUtils.onErrorConsume(this, consumer);
            case 1: return CompletableUtils.onErrorConsume(this, consumer);
            case 2: return CompletableUtils.onErrorConsume(this, consumer);
            case 3: return CompletableUtils.onErrorConsume(this, consumer);
            default: return CompletableUtils.onErrorConsume(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) {
        switch (actionId) {
            case 0: return CompletableUtils.orElse(this, other);
            case 1: return CompletableUtils.orElse(this, other);
            case 2: return CompletableUtils.orElse(this, other);
            case 3: return CompletableUtils.orElse(this, other);
            default: return CompletableUtils.orElse(this, other);
        }
    }

    @Override
    public final void terminate() {
        switch (actionId) {
            case 0: CompletableUtils.terminate(this); break;
            case 1: CompletableUtils.terminate(this); break;
            case 2: CompletableUtils.terminate(this); break;
            case 3: CompletableUtils.terminate(this); break;
            default: CompletableUtils.terminate(this);
        }
    }

    @Override
    public final void start() {
        switch (actionId) {
            case 0: CompletableUtils.start(this); break;
            case 1: CompletableUtils.start(this); break;
            case 2: CompletableUtils.start(this); break;
            case 3: CompletableUtils.start(this); break;
            default: CompletableUtils.start(this);
        }
    }

    @Override
    public final void onComplete() {
        switch (actionId) {
            case 0: CompletableUtils.onComplete(this); break;
            case 1: CompletableUtils.onComplete(this); break;
            case 2: CompletableUtils.onComplete(this); break;
            case 3: CompletableUtils.onComplete(this); break;
            default: CompletableUtils.onComplete(this);
        }
    }

    @Override
    public final void run() {
        final int actionId = this.actionId;
        final RatingBarView view = this.view;
        switch (actionId) {
            case 0: view.onOpenStore(); break;
            case 1: view.onSendAdvice(); break;
            case 2: view.onDoNotRate(); break;
            case 3: view.onSkipAdvice(); break;
            default: view.onCancelRating();
        }
    }
}
