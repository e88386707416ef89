/*
 * Completable task whose body depends on a mode code: mode 0 has MediaScanner process the stored
 * files, and any other mode has it delete them, each time passing the stored callback along. Every
 * other emitter operation hands this object to a CompletableUtils helper and does the same thing
 * in every mode, so the mode only matters once run is reached.
 */
package com.talrivel.video.services;

import java.util.List;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ModeCallback implements CompletableEmitter {
    /**
     * 0 selects processing; every other value selects deletion.
     */
    public final int mode;
    public final List items;
    /**
     * Passed to MediaScanner together with the list; this class never calls it itself.
     */
    public final Runnable callback;

    public ModeCallback(List items, Runnable callback, int mode) {
        this.mode = mode;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final void onError(Throwable th) {
        // Both branches report the error through the same helper, so the mode does not change
        // error handling.
        switch (mode) {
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
        switch (mode) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter completableEmitter) {
        switch (mode) {
            case 0:
                return CompletableUtils.andThen(this, completableEmitter);
            default:
                return CompletableUtils.andThen(this, completableEmitter);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (mode) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter completableEmitter) {
        switch (mode) {
            case 0:
                return CompletableUtils.onErrorResume(this, completableEmitter);
            default:
                return CompletableUtils.onErrorResume(this, completableEmitter);
        }
    }

    @Override
    public final void finish() {
        switch (mode) {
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
        switch (mode) {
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
        switch (mode) {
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
        switch (mode) {
            case 0:
                MediaScanner.processFiles(this.items, this.callback);
                return;
            default:
                MediaScanner.deleteFilesAndRun(this.items, this.callback);
                return;
        }
    }
}
