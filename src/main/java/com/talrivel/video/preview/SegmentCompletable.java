/*
 * Callback object that carries a segment range to PreviewController.prepareSegmentRangeOf when
 * run, passing the captured view, MediaSegment, start time, end time and position unchanged and in
 * that order. Every other emitter method hands this object to a CompletableUtils helper: orElse to
 * andThen, onErrorConsume to onErrorHandle, andThen to onErrorResume, start to subscribeEmpty,
 * finish to subscribeStart, onComplete to subscribeNoop, dispose to runAndComplete and onError to
 * reportError.
 */
package com.talrivel.video.preview;

import com.talrivel.preview.PreviewView;
import com.talrivel.video.core.MediaSegment;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class SegmentCompletable implements CompletableEmitter {
    public final PreviewController presenter;
    public final PreviewView player;
    public final MediaSegment segment;
    public final long startTime;
    public final long endTime;
    public final long position;

    public SegmentCompletable(PreviewController previewController, PreviewView previewView, MediaSegment mediaSegment, long startTime, long endTime, long position) {
        this.presenter = previewController;
        this.player = previewView;
        this.segment = mediaSegment;
        this.startTime = startTime;
        this.endTime = endTime;
        this.position = position;
    }

    @Override
    public final void onError(Throwable error) {
        CompletableUtils.reportError(this, error);
    }

    @Override
    public final void dispose() {
        CompletableUtils.runAndComplete(this);
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter next) {
        return CompletableUtils.andThen(this, next);
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        return CompletableUtils.onErrorHandle(this, consumer);
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter previous) {
        return CompletableUtils.onErrorResume(this, previous);
    }

    @Override
    public final void start() {
        CompletableUtils.subscribeEmpty(this);
    }

    @Override
    public final void finish() {
        CompletableUtils.subscribeStart(this);
    }

    @Override
    public final void onComplete() {
        CompletableUtils.subscribeNoop(this);
    }

    @Override
    public final void run() {
        PreviewController.prepareSegmentRangeOf(this.presenter, this.player, this.segment, this.startTime, this.endTime, this.position);
    }
}
