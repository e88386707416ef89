/*
 * Completable action whose kind selects what run does with arg. Kind 0 initializes the
 * LoaderTask's loader, 1 restarts it, and any other kind resets the loaders registered for arg as
 * a Uri. LoaderHelper builds these with kind 0 in postLoaderStart, 1 in scheduleLoadDelayed and 2
 * in scheduleUriReset. arg's type must therefore match kind, or run throws ClassCastException. The
 * other CompletableEmitter methods ignore kind: every branch passes this to the same
 * CompletableUtils helper.
 */
package com.talrivel.video.loaders;

import android.net.Uri;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class LoaderAction implements CompletableEmitter {

    /**
     * Set by the creator in LoaderHelper. Only run branches on it; every other override makes the
     * same call for each value.
     */
    public final int kind;
    /**
     * Cast without a check in run: a LoaderTask for kinds 0 and 1, a Uri for any other kind.
     */
    public final Object arg;

    public LoaderAction(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int i = kind;
        Object obj = arg;
        switch (i) {
            case 0:
                // Acts only if the task's weak LoaderManager reference is still set; otherwise the
                // init is dropped.
                LoaderHelper.initLoader((LoaderTask) obj);
                return;
            case 1:
                LoaderHelper.restartLoader((LoaderTask) obj);
                return;
            default:
                // Reaches every LoaderManager that holds a task under this Uri, not just one.
                LoaderHelper.resetLoaders((Uri) obj);
        }
    }

    @Override
    public final void onError(Throwable error) {
        // Error reporting is the same for every kind.
        switch (kind) {
            case 0:
                CompletableUtils.reportError(this, error);
                return;
            case 1:
                CompletableUtils.reportError(this, error);
                return;
            default:
                CompletableUtils.reportError(this, error);
        }
    }

    @Override
    public final void dispose() {
        switch (kind) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            case 1:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter fallback) {
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, fallback);
            case 1:
                return CompletableUtils.onErrorResume(this, fallback);
            default:
                return CompletableUtils.onErrorResume(this, fallback);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer errorConsumer) {
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, errorConsumer);
            case 1:
                return CompletableUtils.onErrorHandle(this, errorConsumer);
            default:
                return CompletableUtils.onErrorHandle(this, errorConsumer);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) {
        switch (kind) {
            case 0:
                return CompletableUtils.andThen(this, other);
            case 1:
                return CompletableUtils.andThen(this, other);
            default:
                return CompletableUtils.andThen(this, other);
        }
    }

    @Override
    public final void finish() {
        switch (kind) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            case 1:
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
            case 1:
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
            case 1:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
        }
    }
}
