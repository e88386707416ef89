/*
 * Wraps one SuggestionNotification as a completable task for TaskExecutor. run() is the only
 * method that reads kind: 0 calls runHide and any other value calls runShowDelayed. The remaining
 * CompletableEmitter methods give this object to one CompletableUtils helper each, with identical
 * branches for both kinds.
 */
package com.talrivel.video.controllers.notifications;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class SuggestionNotificationAction implements CompletableEmitter {
    // Selects what run() does: 0 hides the notification, anything else shows it delayed.
    public final int kind;
    /**
     * The target notification; its hide and showDelayed are private, so run() goes through
     * SuggestionNotification's static run helpers.
     */
    public final SuggestionNotification notification;

    /**
     * SuggestionNotification creates these with kinds 0 and 1 only.
     */
    public SuggestionNotificationAction(SuggestionNotification suggestionNotification, int i) {
        this.kind = i;
        notification = suggestionNotification;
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
     * Forwards to CompletableUtils.onErrorResume, while orElse forwards to
     * CompletableUtils.andThen, so the method names do not match the helpers they use.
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
     * finish, start and onComplete map to subscribeStart, subscribeEmpty and subscribeNoop
     * respectively, whatever the kind.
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
                // Kind 0: the controller posts a cancel for this notification's tag and id.
                SuggestionNotification.runHide(notification);
                return;
            default:
                // Any nonzero kind: creates the channel if needed, then the show is deferred by
                // 1000 ms.
                SuggestionNotification.runShowDelayed(notification);
                return;
        }
    }
}
