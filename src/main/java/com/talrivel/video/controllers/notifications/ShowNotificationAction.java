/*
 * Wraps a NotificationController and one notification as a completable task, so controller steps
 * can be posted to TaskExecutor or triggered as an emitter. Only run() depends on kind, and it
 * calls one of the controller's static run helpers. Every other CompletableEmitter method passes
 * this object to the same CompletableUtils helper for every kind, so the branches in those
 * switches are identical.
 */
package com.talrivel.video.controllers.notifications;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ShowNotificationAction implements CompletableEmitter {
    // Selects what run() does: 0 hide, 1 show if enabled, 2 dispatch show, else request show.
    public final int kind;
    /**
     * The controller whose private step run() invokes; the action keeps no state beyond these
     * fields.
     */
    public final NotificationController controller;
    public final BaseNotification notification;

    /**
     * Kinds created by the controller: 0 from postHide, 1 from postShowDelayed, 2 from postShow,
     * and 3 from requestShowIfEnabled.
     */
    public ShowNotificationAction(NotificationController notificationController, BaseNotification baseNotification, int i) {
        this.kind = i;
        controller = notificationController;
        this.notification = baseNotification;
    }

    @Override // reactive.CompletableEmitter
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 0:
                CompletableUtils.reportError(this, th);
                return;
            case 1:
                CompletableUtils.reportError(this, th);
                return;
            case 2:
                CompletableUtils.reportError(this, th);
                return;
            default:
                CompletableUtils.reportError(this, th);
                return;
        }
    }

    /**
     * runIfEnabled calls dispose() on a kind-3 action once canShow passes, and dispose() hands the
     * action to CompletableUtils.runAndComplete.
     */
    @Override // reactive.CompletableEmitter
    public final void dispose() {
        switch (this.kind) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            case 1:
                CompletableUtils.runAndComplete(this);
                return;
            case 2:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    /**
     * Forwards to CompletableUtils.onErrorResume despite its name; orElse in turn forwards to
     * CompletableUtils.andThen.
     */
    @Override
    public final CompletableEmitter andThen(CompletableEmitter completableEmitter) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, completableEmitter);
            case 1:
                return CompletableUtils.onErrorResume(this, completableEmitter);
            case 2:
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
            case 1:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 2:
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
            case 1:
                return CompletableUtils.andThen(this, completableEmitter);
            case 2:
                return CompletableUtils.andThen(this, completableEmitter);
            default:
                return CompletableUtils.andThen(this, completableEmitter);
        }
    }

    /**
     * finish, start and onComplete map to subscribeStart, subscribeEmpty and subscribeNoop, again
     * identically for every kind.
     */
    @Override
    public final void finish() {
        switch (this.kind) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            case 1:
                CompletableUtils.subscribeStart(this);
                return;
            case 2:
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
            case 1:
                CompletableUtils.subscribeEmpty(this);
                return;
            case 2:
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
            case 1:
                CompletableUtils.subscribeNoop(this);
                return;
            case 2:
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
                // Kind 0: cancels with no canShow check, so a hide still goes through while
                // notifications are disabled.
                NotificationController.runHideNotification(controller, notification);
                return;
            case 1:
                // Kind 1: runs after the 1000 ms deferral and checks canShow before building a
                // kind-3 action.
                NotificationController.runRequestShowIfEnabled(controller, notification);
                return;
            case 2:
                // Kind 2: wraps the show in a kind-0 CallbackAction run through
                // TaskExecutor.runSafely.
                NotificationController.runDispatchShow(controller, notification);
                return;
            default:
                // Kind 3 and any other value go back through postShow, which creates a kind-2
                // action.
                NotificationController.runRequestShow(controller, notification);
                return;
        }
    }
}
