/*
 * Captures a HomePlaceholderView with a position and an enabled flag so that run can later call
 * HomePlaceholderView.callShowImage with them. The other methods hand this emitter to fixed
 * CompletableUtils helpers without touching the fields.
 */
package com.talrivel.video.views;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class HomePlaceholderPositionObserver implements CompletableEmitter {

    public final HomePlaceholderView view;

    /**
     * Passed unchanged to callShowImage; no bounds check is made here, so a negative or
     * out-of-range position reaches the view as is.
     */
    public final int position;

    /**
     * Forwarded together with position; fixed at construction.
     */
    public final boolean enabled;

    public HomePlaceholderPositionObserver(HomePlaceholderView view, int position, boolean enabled) {
        this.view = view;
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    public final void onError(Throwable error) {
        CompletableUtils.reportError(this, error);
    }

    @Override
    public final void dispose() {
        CompletableUtils.runAndComplete(this);
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter other) {
        return CompletableUtils.onErrorResume(this, other);
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        return CompletableUtils.onErrorHandle(this, consumer);
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) {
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
        // Copies both fields into locals and passes them with view in the order view, position,
        // enabled.
        int p = position;
        boolean e = enabled;
        HomePlaceholderView.callShowImage(view, p, e);
    }
}
