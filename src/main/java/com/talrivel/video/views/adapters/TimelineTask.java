/*
 * Completable task that replays one deferred BaseTimelineThumbnailAdapter call with its captured
 * position, time and completion callback. The constructor overload fixes kind: the MediaInfo form
 * sets 0, and run calls updateSegmentMediaOf; the Uri form sets 1, and run calls createSegmentOf.
 * The fields are final and set only in those constructors, so the payload's type always matches
 * the cast in run. Every other method hands this task to the same CompletableUtils helper for both
 * kinds.
 */
package com.talrivel.video.views.adapters;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import android.net.Uri;

import com.talrivel.video.core.MediaInfo;

public final class TimelineTask implements CompletableEmitter {
    public final int kind;
    public final BaseTimelineThumbnailAdapter owner;
    public final Object payload;
    public final int position;
    public final long time;
    public final Runnable onDone;

    /**
     * Kind 0 form: position comes before the MediaInfo payload, the reverse of the Uri form below.
     */
    public TimelineTask(BaseTimelineThumbnailAdapter owner, int position, MediaInfo payload, long time, Runnable onDone) {
        kind = 0;
        this.owner = owner;
        this.payload = payload;
        this.position = position;
        this.time = time;
        this.onDone = onDone;
    }

    /**
     * Kind 1 form: the Uri payload comes before position.
     */
    public TimelineTask(BaseTimelineThumbnailAdapter owner, Uri payload, int position, long time, Runnable onDone) {
       kind = 1;
       this.owner = owner;
       this.payload = payload;
       this.position = position;
       this.time = time;
       this.onDone = onDone;
    }

    @Override
    public final void onError(Throwable throwable) {
        // Both branches here and in the lifecycle methods below are identical, so kind only
        // changes what run does.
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
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, next);
            default:
                return CompletableUtils.onErrorResume(this, next);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer errorHandler) {
        switch (kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, errorHandler);
            default:
                return CompletableUtils.onErrorHandle(this, errorHandler);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter fallback) {
        switch (kind) {
            case 0:
                return CompletableUtils.andThen(this, fallback);
            default:
                return CompletableUtils.andThen(this, fallback);
        }
    }

    @Override
    public final void finish() {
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
        final int currentKind = kind;
        final Object capturedPayload = payload;
        // onDone is passed on to the adapter call in both kinds; run never invokes it itself.
        switch (currentKind) {
            case 0:
                BaseTimelineThumbnailAdapter.updateSegmentMediaOf(owner, position, (MediaInfo) capturedPayload, time, onDone);
                return;
            default:
                BaseTimelineThumbnailAdapter.createSegmentOf(owner, (Uri) capturedPayload, position, time, onDone);
        }
    }
}
