/*
 * Holds a PageTimerTask and a delay so that run can later call PageTimerTask.callCheckPageProgress
 * with both. Every other method passes this object to a fixed CompletableUtils helper and does not
 * read the fields.
 */
package com.talrivel.video.views;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class HomePlaceholderDelayObserver implements CompletableEmitter {

    /**
     * Task handed back to the static progress check; it is final, so each instance stays bound to
     * one task.
     */
    public final PageTimerTask owner;

    /**
     * Forwarded unchanged to callCheckPageProgress; no unit or range is checked here, so zero or
     * negative values pass straight through.
     */
    public final long delay;

    public HomePlaceholderDelayObserver(PageTimerTask owner, long delay) {
        this.owner = owner;
        this.delay = delay;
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
        PageTimerTask.callCheckPageProgress(owner, delay);
    }
}
