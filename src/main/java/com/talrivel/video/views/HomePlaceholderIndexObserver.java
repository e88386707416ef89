/*
 * Holds a PageTimerTask and an index so that run can later call PageTimerTask.callAdvancePage with
 * both. The remaining methods pass this emitter to fixed CompletableUtils helpers and never read
 * the fields.
 */
package com.talrivel.video.views;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class HomePlaceholderIndexObserver implements CompletableEmitter {

    /**
     * Task handed back to callAdvancePage; it is final, so one instance stays bound to one task.
     */
    public final PageTimerTask owner;

    /**
     * Forwarded unchanged to callAdvancePage; no range check happens here, so any int, negative
     * included, is passed on.
     */
    public final int index;

    public HomePlaceholderIndexObserver(PageTimerTask owner, int index) {
        this.owner = owner;
        this.index = index;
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
        PageTimerTask.callAdvancePage(owner, index);
    }
}
