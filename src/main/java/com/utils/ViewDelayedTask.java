/*
 * Carries the arguments of one ViewUtils.dispatchPress call: a view, an action, and a start and an
 * end float. Its lifecycle and chaining methods hand this object to the same CompletableUtils
 * helpers as ViewAnimatedTask, so run is the only method whose behavior differs between the two
 * classes.
 */
package com.utils;

import android.view.View;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ViewDelayedTask implements CompletableEmitter {

    public final View view;
    public final Runnable action;
    /**
     * startValue and endValue reach dispatchPress in that order; nothing here checks their range
     * or how they relate.
     */
    public final float startValue;
    public final float endValue;

    public ViewDelayedTask(final View view, final Runnable action, final float startValue, final float endValue) {
        this.view = view;
        this.action = action;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public final void onError(final Throwable error) {
        CompletableUtils.reportError(this, error);
    }

    @Override
    public final void dispose() {
        CompletableUtils.runAndComplete(this);
    }

    @Override
    public final CompletableEmitter andThen(final CompletableEmitter next) {
        return CompletableUtils.onErrorResume(this, next);
    }

    @Override
    public final CompletableEmitter onErrorConsume(final Consumer consumer) {
        return CompletableUtils.onErrorHandle(this, consumer);
    }

    @Override
    public final CompletableEmitter orElse(final CompletableEmitter other) {
        return CompletableUtils.andThen(this, other);
    }

    @Override
    public final void finish() {
        CompletableUtils.subscribeStart(this);
    }

    @Override
    public final void start() {
        CompletableUtils.subscribeEmpty(this);
    }

    @Override
    public final void onComplete() {
        CompletableUtils.subscribeNoop(this);
    }

    @Override
    public final void run() {
        final float startValue = this.startValue;
        final float endValue = this.endValue;
        // Each call to run repeats the dispatch with the same values, because none of the fields
        // can change.
        ViewUtils.dispatchPress(view, action, startValue, endValue);
    }
}
