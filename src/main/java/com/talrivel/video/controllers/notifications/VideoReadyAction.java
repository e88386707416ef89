/*
 * Wraps one VideoReadyNotification as a completable task that can be posted to TaskExecutor. Only
 * run() branches on kind, calling runHide for 0 and runShowDelayed for anything else. Every other
 * CompletableEmitter method forwards this object to a single CompletableUtils helper, with the
 * same call in both branches.
 */
package com.talrivel.video.controllers.notifications;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class VideoReadyAction implements CompletableEmitter {
    // Selects what run() does: 0 hides the notification, anything else shows it delayed.
    public final int kind;
    /**
     * The notification whose private hide and showDelayed run() reaches through
     * VideoReadyNotification's static run helpers.
     */
    public final VideoReadyNotification notification;

    /**
     * VideoReadyNotification passes kind 0 or 1.
     */
    public VideoReadyAction(VideoReadyNotification videoReadyNotification, int i) {
        this.kind = i;
        notification = videoReadyNotification;
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 0:
                CompletableUtils.reportError(this, th);
                return;
            default:
                CompletableUtils.reportError(this, th);
                return;
        }
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    /**
     * Mapped to CompletableUtils.onErrorResume; orElse maps to CompletableUtils.andThen, so the
     * names do not describe the chaining.
     */
    @Override
    public final CompletableEmitter andThen(CompletableEmitter completableEmitter) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, completableEmitter);
            default:
                return CompletableUtils.onErrorResume(this, completableEmitter);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter completableEmitter) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.andThen(this, completableEmitter);
            default:
                return CompletableUtils.andThen(this, completableEmitter);
        }
    }

    /**
     * finish, start and onComplete forward to subscribeStart, subscribeEmpty and subscribeNoop for
     * both kinds alike.
     */
    @Override
    public final void finish() {
        switch (this.kind) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            default:
                CompletableUtils.subscribeStart(this);
                return;
        }
    }

    @Override
    public final void start() {
        switch (this.kind) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                return;
            default:
                CompletableUtils.subscribeEmpty(this);
                return;
        }
    }

    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
                return;
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0: cancels through the controller by tag and id, without checking whether
                // notifications are allowed.
                VideoReadyNotification.runHide(notification);
                return;
            default:
                // Other kinds: ensures the channel exists, then the controller shows the
                // notification after 1000 ms if canShow passes.
                VideoReadyNotification.runShowDelayed(notification);
                return;
        }
    }
}
