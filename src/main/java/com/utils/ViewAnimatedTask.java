/*
 * Carries the arguments of one ViewUtils.fadeAnimated call: run forwards the flag, view, alpha,
 * duration, end action and visibility unchanged. Every other emitter method passes this object to
 * a CompletableUtils helper, so error handling, chaining and completion behave as those helpers
 * define. All fields are final, so each run repeats the same fade.
 */
package com.utils;

import android.view.View;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ViewAnimatedTask implements CompletableEmitter {

    public final boolean withAnimation;
    public final View view;
    public final float alpha;
    public final long duration;
    public final Runnable endAction;
    public final int visibility;

    public ViewAnimatedTask(final boolean withAnimation, final View view, final float alpha, final long duration, final Runnable endAction, final int visibility) {
        this.withAnimation = withAnimation;
        this.view = view;
        this.alpha = alpha;
        this.duration = duration;
        this.endAction = endAction;
        this.visibility = visibility;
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
        final boolean withAnimation = this.withAnimation;
        final View view = this.view;
        final float alpha = this.alpha;
        final long duration = this.duration;
        final Runnable endAction = this.endAction;
        final int visibility = this.visibility;
        ViewUtils.fadeAnimated(withAnimation, view, alpha, duration, endAction, visibility);
    }
}
