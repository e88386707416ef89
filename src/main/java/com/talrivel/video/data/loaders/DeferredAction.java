/*
 * Wraps a target object and an int kind so that one deferred call can be posted as a runnable
 * emitter. run() chooses the call by kind: 0 invokes load() on a RatingBarLoader, and any other
 * value invokes refresh() on a RemoteConfigLoader. Each other overridden method hands this object
 * to a single CompletableUtils helper and takes the same path whatever kind holds.
 * RatingBarLoader's constructor posts one of these with kind 0 to the background executor.
 */
package com.talrivel.video.data.loaders;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class DeferredAction implements CompletableEmitter {
    /**
     * Only run() tells 0 apart; every other value takes the default branch.
     */
    public final int kind;
    /**
     * Cast in run(): it must be a RatingBarLoader when kind is 0 and a RemoteConfigLoader
     * otherwise, or the cast throws ClassCastException.
     */
    public final Object target;

    public DeferredAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onError(Throwable throwable) {
        switch (kind) {
            case 0:
            default:
                CompletableUtils.reportError(this, throwable);
        }
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0:
            default:
                CompletableUtils.runAndComplete(this);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter other) {
        switch (kind) {
            case 0:
            default:
                return CompletableUtils.onErrorResume(this, other);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer errorConsumer) {
        switch (kind) {
            case 0:
            default:
                return CompletableUtils.onErrorHandle(this, errorConsumer);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) {
        switch (kind) {
            case 0:
            default:
                return CompletableUtils.andThen(this, other);
        }
    }

    @Override
    public final void finish() {
        switch (kind) {
            case 0:
            default:
                CompletableUtils.subscribeStart(this);
        }
    }

    @Override
    public final void start() {
        switch (kind) {
            case 0:
            default:
                CompletableUtils.subscribeEmpty(this);
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 0:
            default:
                CompletableUtils.subscribeNoop(this);
        }
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((RatingBarLoader) target).load();
                return;
            default:
                ((RemoteConfigLoader) target).refresh();
        }
    }
}
