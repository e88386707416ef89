/*
 * Defers one call on a captured callback object until run is invoked on this CompletableEmitter.
 * With id 0 it calls hideFab on a TimelineHolderCallback; with any other id it calls
 * enterStartTimeMode on a TimelineSeekCallback. Every lifecycle and chaining method passes this
 * object to the matching CompletableUtils helper with the same call in both branches. Only run
 * depends on id.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class TimelineTaskObserver implements CompletableEmitter {
    /**
     * Typed Object so that one class can hold either callback; its real type must match id,
     * because run casts it only when invoked.
     */
    public final Object task;
    public final int id;

    public TimelineTaskObserver(Object obj, int i) {
        this.id = i;
        this.task = obj;
    }

    /**
     * Returns whatever CompletableUtils.onErrorResume builds from this object and the next
     * emitter, for both ids.
     */
    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        switch (this.id) {
            case 0:
                return CompletableUtils.onErrorResume(this, next);
            default:
                return CompletableUtils.onErrorResume(this, next);
        }
    }

    /**
     * Passes this object to CompletableUtils.runAndComplete; the captured callback is not touched
     * here.
     */
    @Override
    public final void dispose() {
        switch (this.id) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    @Override
    public final void finish() {
        switch (this.id) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            default:
                CompletableUtils.subscribeStart(this);
                return;
        }
    }

    @Override
    public final void onComplete() {
        switch (this.id) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
                return;
        }
    }

    /**
     * Hands the throwable unchanged to CompletableUtils.reportError with this emitter.
     */
    @Override
    public final void onError(Throwable th) {
        switch (this.id) {
            case 0:
                CompletableUtils.reportError(this, th);
                return;
            default:
                CompletableUtils.reportError(this, th);
                return;
        }
    }

    /**
     * Uses CompletableUtils.andThen, whereas the andThen method uses onErrorResume.
     */
    @Override
    public final CompletableEmitter orElse(CompletableEmitter next) {
        switch (this.id) {
            case 0:
                return CompletableUtils.andThen(this, next);
            default:
                return CompletableUtils.andThen(this, next);
        }
    }

    @Override
    public final void run() {
        // A task of the wrong type for the id fails the cast with ClassCastException at this
        // point.
        switch (this.id) {
            case 0:
                ((TimelineHolderCallback) this.task).hideFab();
                return;
            // Any id other than 0, negatives included, lands here.
            default:
                ((TimelineSeekCallback) this.task).enterStartTimeMode();
        }
    }

    @Override
    public final void start() {
        switch (this.id) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                return;
            default:
                CompletableUtils.subscribeEmpty(this);
                return;
        }
    }

    /**
     * The consumer is passed with this object to CompletableUtils.onErrorHandle, and its result is
     * returned.
     */
    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (this.id) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }
}
