/*
 * Wraps one ImageFileView at a given position in a TimelineActivity as a CompletableEmitter whose
 * run opens either manual editing or the preview for that item. The activity, view and position
 * are fixed at construction and are read only by run. Every lifecycle and chaining method hands
 * this object to the matching CompletableUtils helper, so the action takes place only when run is
 * called. Of all the methods, only run gives the two values of id different behaviour.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.talrivel.video.views.ImageFileView;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class ImageViewObserver implements CompletableEmitter {

    public final ImageFileView view;
    /**
     * Position of the item, passed unchanged to the open call in run.
     */
    public final int position;
    public final TimelineActivity arg1;
    /**
     * Only run reads this: 0 calls openManualEditAt and any other value, negatives included, calls
     * openPreviewAt. Every other method makes the same helper call in both branches.
     */
    public final int id;

    public ImageViewObserver(TimelineActivity timelineActivity, ImageFileView imageFileView, int position, int id) {
        this.id = id;
        this.arg1 = timelineActivity;
        this.view = imageFileView;
        this.position = position;
    }

    /**
     * The returned emitter is whatever CompletableUtils.onErrorResume builds from this object and
     * the next one; this class adds no logic of its own.
     */
    @Override
    public final CompletableEmitter andThen(CompletableEmitter completableEmitter) {
        switch (this.id) {
            case 0:
                return CompletableUtils.onErrorResume(this, completableEmitter);
            default:
                return CompletableUtils.onErrorResume(this, completableEmitter);
        }
    }

    /**
     * Hands this object to CompletableUtils.runAndComplete whatever the id, so disposing never
     * changes which editor run would open.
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
     * The throwable goes unchanged to CompletableUtils.reportError together with this emitter.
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
     * Goes through CompletableUtils.andThen, while the andThen method above goes through
     * onErrorResume, so the two chaining methods use different helpers.
     */
    @Override
    public final CompletableEmitter orElse(CompletableEmitter completableEmitter) {
        switch (this.id) {
            case 0:
                return CompletableUtils.andThen(this, completableEmitter);
            default:
                return CompletableUtils.andThen(this, completableEmitter);
        }
    }

    @Override
    public final void run() {
        // The open calls are static and take the activity as their first argument, so the captured
        // activity, view and position decide which item is opened.
        switch (this.id) {
            case 0:
                TimelineActivity.openManualEditAt(this.arg1, this.view, this.position);
                return;
            default:
                // Reached for every id except 0.
                TimelineActivity.openPreviewAt(this.arg1, this.view, this.position);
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
     * The consumer is passed with this object to CompletableUtils.onErrorHandle, and its result
     * becomes the returned emitter.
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
