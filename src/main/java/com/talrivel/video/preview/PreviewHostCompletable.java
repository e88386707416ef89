/*
 * Wraps a PreviewController and a PreviewView in a CompletableEmitter whose run step attaches or
 * detaches that view, chosen by an integer code. The other methods switch on the code but make the
 * same CompletableUtils call in both branches, so only run depends on it. Because all three fields
 * are final, a task always acts on the view and controller it was built with.
 */
package com.talrivel.video.preview;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import com.talrivel.preview.PreviewView;

// Task attaching or detaching the preview view, picked by kind.
public final class PreviewHostCompletable implements CompletableEmitter {
    public final int kind;
    public final PreviewController controller;
    /**
     * The view handed, together with the controller, to attachPlayerViewOf or detachPlayerViewOf.
     */
    public final PreviewView host;

    public PreviewHostCompletable(int kind, PreviewView host, PreviewController controller) {
        this.kind = kind;
        this.controller = controller;
        this.host = host;
    }

    @Override
    public final void onError(Throwable throwable) {
        switch (kind) {
            case 0:
                CompletableUtils.reportError(this, throwable);
                return;
            default:
                CompletableUtils.reportError(this, throwable);
        }
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        // Reaches onErrorResume for both codes; orElse below reaches CompletableUtils.andThen.
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, next);
            default:
                return CompletableUtils.onErrorResume(this, next);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer next) {
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, next);
            default:
                return CompletableUtils.onErrorHandle(this, next);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter next) {
        switch (kind) {
            case 0:
                return CompletableUtils.andThen(this, next);
            default:
                return CompletableUtils.andThen(this, next);
        }
    }

    @Override
    public final void finish() {
        // finish, start and onComplete reach subscribeStart, subscribeEmpty and subscribeNoop
        // respectively, regardless of code.
        switch (kind) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            default:
                CompletableUtils.subscribeStart(this);
        }
    }

    @Override
    public final void start() {
        switch (kind) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                return;
            default:
                CompletableUtils.subscribeEmpty(this);
        }
    }

    @Override
    public final void onComplete() {
        switch (kind) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
        }
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                PreviewController.attachPlayerViewOf(controller, host);
                return;
            // Every code except 0, negatives included, detaches, so a wrong code removes the view
            // rather than adding it.
            default:
                PreviewController.detachPlayerViewOf(controller, host);
        }
    }
}
