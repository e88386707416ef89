package com.talrivel.video.preview;

import com.talrivel.preview.PreviewView;
import com.talrivel.video.core.MediaSegment;

import reactive.CompletableTask;
import reactive.CompletableUtils;
import reactive.Consumer;

/**
 * Captures the segment, the view and three timestamps at construction. run() forwards them
 * unchanged to prepareSegmentFromSourceOf.
 */
public final class SegmentCompletable implements CompletableTask {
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

    /**
     * Every lifecycle method below hands this task to CompletableUtils, so completion, errors and
     * chaining work the same as for the other completables in this package.
     */
    @Override
    public final void onError(Throwable error) {
        CompletableUtils.onError(this, error);
    }

    @Override
    public final void dispose() {
        CompletableUtils.dispose(this);
    }

    @Override
    public final CompletableTask andThen(CompletableTask next) {
        return CompletableUtils.andThen(this, next);
    }

    @Override
    public final CompletableTask doOnError(Consumer consumer) {
        return CompletableUtils.doOnError(this, consumer);
    }

    @Override
    public final CompletableTask startWith(CompletableTask previous) {
        return CompletableUtils.startWith(this, previous);
    }

    @Override
    public final void onSubscribe() {
        CompletableUtils.onSubscribe(this);
    }

    @Override
    public final void cancel() {
        CompletableUtils.cancel(this);
    }

    @Override
    public final void onComplete() {
        CompletableUtils.onComplete(this);
    }

    /**
     * Runs once per execution. Each run uses the values captured at construction.
     */
    @Override
    public final void run() {
        PreviewController.prepareSegmentFromSourceOf(this.presenter, this.player, this.segment, this.startTime, this.endTime, this.position);
    }
}
