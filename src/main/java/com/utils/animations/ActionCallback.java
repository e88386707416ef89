/*
 * Wraps a Runnable so TaskExecutor can post it as a CompletableEmitter task, and routes it by
 * kind. run() hands the action to TransitionListener.postStartAction when kind is 0 and to
 * postEndAction for any other kind, which is how TransitionListener keeps its start and end
 * actions apart. Every other overridden method passes this object, plus any consumer, emitter or
 * error argument, to a CompletableUtils helper, and uses the same helper whatever the kind is.
 */
package com.utils.animations;

import reactive.CompletableUtils;
import reactive.CompletableEmitter;
import reactive.Consumer;

public final class ActionCallback implements CompletableEmitter {

    /**
     * 0 selects the start path in run() and any other value selects the end path;
     * TransitionListener passes 0 for its start action and 1 for its end action.
     */
    private final int kind;

    /**
     * May be null; it reaches TransitionListener's post methods unchanged.
     */
    private final Runnable action;

    public ActionCallback(Runnable action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: TransitionListener.postStartAction(action); break;
            default: TransitionListener.postEndAction(action); break;
        }
    }

    @Override
    public final void start() {
        switch (kind) {
            case 0: CompletableUtils.subscribeEmpty(this); break;
            default: CompletableUtils.subscribeEmpty(this); break;
        }
    }

    @Override
    public final void finish() {
        switch (kind) {
            case 0: CompletableUtils.subscribeStart(this); break;
            default: CompletableUtils.subscribeStart(this); break;
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(final Consumer<Throwable> consumer) {
        switch (kind) {
            case 0: return CompletableUtils.onErrorHandle(this, consumer);
            default: return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter orElse(final CompletableEmitter after) {
        switch (kind) {
            case 0: return CompletableUtils.andThen(this, after);
            default: return CompletableUtils.andThen(this, after);
        }
    }

    @Override
    public final CompletableEmitter andThen(final CompletableEmitter before) {
        switch (kind) {
            case 0: return CompletableUtils.onErrorResume(this, before);
            default: return CompletableUtils.onErrorResume(this, before);
        }
    }

    @Override
    public final void onError(Throwable error) {
        switch (kind) {
            case 0: CompletableUtils.reportError(this, error); break;
            default: CompletableUtils.reportError(this, error); break;
        }
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0: CompletableUtils.runAndComplete(this); break;
            default: CompletableUtils.runAndComplete(this); break;
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 0: CompletableUtils.subscribeNoop(this); break;
            default: CompletableUtils.subscribeNoop(this); break;
        }
    }
}
