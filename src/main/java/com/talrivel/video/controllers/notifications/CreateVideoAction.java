/*
 * Wraps one CreateVideoNotification as a completable task so its steps can be posted to
 * TaskExecutor. Only run() depends on kind: 0 calls runHide and any other value calls
 * runShowDelayed. Every other CompletableEmitter method hands this object to the same
 * CompletableUtils helper for every kind, so the branches in those switches are identical.
 */
package com.talrivel.video.controllers.notifications;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class CreateVideoAction implements CompletableEmitter {
    // Selects what run() does: 0 hides the notification, anything else shows it delayed.
    public final int kind;

    /**
     * The notification acted on; run() reaches its private hide and showDelayed through the static
     * run helpers on CreateVideoNotification.
     */
    public final CreateVideoNotification notification;

    /**
     * The notification creates these with kind 0 from setSuppressed and kind 1 from
     * postDelayedShow.
     */
    public CreateVideoAction(CreateVideoNotification createVideoNotification, int i) {
        this.kind = i;
        notification = createVideoNotification;
    }

    @Override // reactive.CompletableEmitter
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

    @Override // reactive.CompletableEmitter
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
     * andThen forwards to CompletableUtils.onErrorResume, and orElse forwards to
     * CompletableUtils.andThen. Check the helper, not the method name, before chaining.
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
                // Kind 0: asks the controller to cancel the notification by its tag and id.
                CreateVideoNotification.runHide(notification);
                return;
            default:
                // Kind 1 and any other nonzero value: creates the channel if needed, then has the
                // controller defer the show by 1000 ms.
                CreateVideoNotification.runShowDelayed(notification);
                return;
        }
    }
}
