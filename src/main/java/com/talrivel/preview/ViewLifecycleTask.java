/*
 * Adapts a PreviewView to the CompletableEmitter contract. run resumes the view for selector 0 and
 * pauses it for any other value, both through PreviewView's static entry points. Every other
 * method makes the same CompletableUtils call in both branches, so the selector matters only in
 * run. Those methods pass this task, plus any argument, to CompletableUtils and return what it
 * gives back.
 */
package com.talrivel.preview;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ViewLifecycleTask implements CompletableEmitter {

    public final int selector;
    /**
     * Used only by run. The other methods pass this task, not the view.
     */
    public final PreviewView view;

    public ViewLifecycleTask(int selector, PreviewView view) {
        this.selector = selector;
        this.view = view;
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.selector) {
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
        switch (this.selector) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter completableEmitter) {
        switch (this.selector) {
            case 0:
                return CompletableUtils.onErrorResume(this, completableEmitter);
            default:
                return CompletableUtils.onErrorResume(this, completableEmitter);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (this.selector) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter completableEmitter) {
        switch (this.selector) {
            case 0:
                return CompletableUtils.andThen(this, completableEmitter);
            default:
                return CompletableUtils.andThen(this, completableEmitter);
        }
    }

    /**
     * finish, start and onComplete each hand only this task to a CompletableUtils subscribe
     * helper.
     */
    @Override
    public final void finish() {
        switch (this.selector) {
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
        switch (this.selector) {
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
        switch (this.selector) {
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
        int i = this.selector;
        PreviewView view = this.view;
        switch (i) {
            case 0:
                // Resumes GL only while the view is attached.
                PreviewView.resumeView(view);
                return;
            default:
                // Pauses GL only once the view has been released. For an attached view it does
                // nothing.
                PreviewView.pauseView(view);
                return;
        }
    }

}
