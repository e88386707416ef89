/*
 * Lets three no-argument BaseTimelineActivity actions run as a CompletableEmitter: id 0 calls
 * invokeBaseRefresh, 1 calls finishWithResult and any other id calls startProgressTimer2. Every
 * lifecycle and chaining method passes this object to the matching CompletableUtils helper with
 * identical branches, so id affects run alone. The activity, captured at construction, is the only
 * shared state, and the action happens only when run is called.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class TimelineObserver implements CompletableEmitter {
    public final BaseTimelineActivity activity;
    /**
     * Chosen at construction and read only by run, so adding an action needs a new case only in
     * run.
     */
    public final int id;

    public TimelineObserver(BaseTimelineActivity baseTimelineActivity, int i) {
        this.id = i;
        this.activity = baseTimelineActivity;
    }

    /**
     * The emitter returned is built by CompletableUtils.onErrorResume from this object and the
     * given one; the branches add nothing.
     */
    @Override
    public final CompletableEmitter andThen(CompletableEmitter completableEmitter) {
        switch (this.id) {
            case 0:
                return CompletableUtils.onErrorResume(this, completableEmitter);
            case 1:
                return CompletableUtils.onErrorResume(this, completableEmitter);
            default:
                return CompletableUtils.onErrorResume(this, completableEmitter);
        }
    }

    /**
     * Hands this object to CompletableUtils.runAndComplete for every id; the activity is not
     * touched here.
     */
    @Override
    public final void dispose() {
        switch (this.id) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            case 1:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    /**
     * Same helper call for every id, so finishing does not depend on which action run would
     * perform.
     */
    @Override
    public final void finish() {
        switch (this.id) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            case 1:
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
            case 1:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
                return;
        }
    }

    /**
     * The throwable goes unchanged to CompletableUtils.reportError together with this emitter,
     * whatever the id.
     */
    @Override
    public final void onError(Throwable th) {
        switch (this.id) {
            case 0:
                CompletableUtils.reportError(this, th);
                return;
            case 1:
                CompletableUtils.reportError(this, th);
                return;
            default:
                CompletableUtils.reportError(this, th);
                return;
        }
    }

    /**
     * Uses CompletableUtils.andThen, while the andThen method above uses onErrorResume, so the two
     * chaining methods go through different helpers.
     */
    @Override
    public final CompletableEmitter orElse(CompletableEmitter completableEmitter) {
        switch (this.id) {
            case 0:
                return CompletableUtils.andThen(this, completableEmitter);
            case 1:
                return CompletableUtils.andThen(this, completableEmitter);
            default:
                return CompletableUtils.andThen(this, completableEmitter);
        }
    }

    @Override
    public final void run() {
        // Ids outside 0 and 1, negatives included, fall through to startProgressTimer2.
        switch (this.id) {
            case 0:
                this.activity.invokeBaseRefresh();
                return;
            case 1:
                this.activity.finishWithResult();
                return;
            default:
                this.activity.startProgressTimer2();
        }
    }

    /**
     * CompletableUtils.subscribeEmpty receives this object for every id.
     */
    @Override
    public final void start() {
        switch (this.id) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                return;
            case 1:
                CompletableUtils.subscribeEmpty(this);
                return;
            default:
                CompletableUtils.subscribeEmpty(this);
                return;
        }
    }

    /**
     * The consumer is passed with this object to CompletableUtils.onErrorHandle, and the helper's
     * result is returned as the new emitter.
     */
    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (this.id) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            case 1:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }
}
