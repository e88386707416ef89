/*
 * Defers work on one WorkSpace for a BaseTimelineActivity as a CompletableEmitter. With id 0, run
 * calls applyMediaPlayInfo, and with any other id it calls loadSpaceSettings, both with the
 * captured WorkSpace. The activity and workspace are fixed at construction and shared by every
 * call. The other methods hand this object to the matching CompletableUtils helper in both
 * branches, so id affects only run.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.talrivel.video.project.WorkSpace;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class WorkSpaceObserver implements CompletableEmitter {
    /**
     * The WorkSpace given to whichever activity method run calls.
     */
    public final WorkSpace arg;
    public final BaseTimelineActivity activity;
    /**
     * Read only by run; every other method makes the same helper call for every value.
     */
    public final int id;

    public WorkSpaceObserver(BaseTimelineActivity baseTimelineActivity, WorkSpace workSpace, int i) {
        this.id = i;
        this.activity = baseTimelineActivity;
        this.arg = workSpace;
    }

    /**
     * The result is built by CompletableUtils.onErrorResume from this object and the given
     * emitter.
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
     * Passes this object to CompletableUtils.runAndComplete; neither the activity nor the
     * workspace is touched here.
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
     * The throwable goes unchanged to CompletableUtils.reportError along with this emitter.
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
     * Goes through CompletableUtils.andThen, unlike andThen above, which uses onErrorResume.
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

    /**
     * Work on the activity happens only when run is called, not at construction.
     */
    @Override
    public final void run() {
        switch (this.id) {
            case 0:
                this.activity.applyMediaPlayInfo(this.arg);
                return;
            // Every id except 0, negatives included, loads settings instead.
            default:
                this.activity.loadSpaceSettings(this.arg);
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
     * The consumer and this object go to CompletableUtils.onErrorHandle, and its result is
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
