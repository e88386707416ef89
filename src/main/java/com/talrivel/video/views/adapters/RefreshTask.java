/*
 * Completable task whose run asks the owning SegmentThumbnailAdapter to refresh through
 * notifyRecycler. SegmentThumbnailAdapter.applySpeedRate posts one after scrolling the strip to a
 * new offset. Every other method hands this task to the matching CompletableUtils helper.
 */
package com.talrivel.video.views.adapters;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class RefreshTask implements CompletableEmitter {
    public final SegmentThumbnailAdapter owner;

    public RefreshTask(SegmentThumbnailAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(Throwable throwable) {
        CompletableUtils.reportError(this, throwable);
    }

    @Override
    public final void dispose() {
        CompletableUtils.runAndComplete(this);
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        return CompletableUtils.onErrorResume(this, next);
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer errorHandler) {
        return CompletableUtils.onErrorHandle(this, errorHandler);
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter fallback) {
        return CompletableUtils.andThen(this, fallback);
    }

    @Override
    public final void finish() {
        CompletableUtils.subscribeStart(this);
    }

    @Override
    public final void start() {
        CompletableUtils.subscribeEmpty(this);
    }

    @Override
    public final void onComplete() {
        CompletableUtils.subscribeNoop(this);
    }

    @Override
    public final void run() {
        // notifyRecycler passes the owner's recycler view to DragAnimationUtils.runIfLaidOut.
        owner.notifyRecycler();
    }
}
