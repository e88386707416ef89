/*
 * Carries one progress report for a ProgressActivity as a CompletableEmitter: the activity,
 * fraction and transcode stage are fixed at construction, and run() passes them to
 * ProgressActivity.reportProgress. Every other method hands this object to a CompletableUtils
 * helper.
 */
package com.talrivel.video.activities.progress;

import com.talrivel.video.transcoder.TranscodeStage;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class StageProgressAction implements CompletableEmitter {
    public final ProgressActivity activity;
    /**
     * Final, so a queued action reports the value seen when it was created, not any later
     * progress.
     */
    public final float progress;
    /**
     * May be any TranscodeStage; this class does no filtering, so reportProgress decides what each
     * stage shows.
     */
    public final TranscodeStage stage;

    public StageProgressAction(ProgressActivity activity, float progress, TranscodeStage stage) {
        this.activity = activity;
        this.progress = progress;
        this.stage = stage;
    }

    @Override
    public void onError(Throwable error) {
        CompletableUtils.reportError(this, error);
    }

    @Override
    public void dispose() {
        CompletableUtils.runAndComplete(this);
    }

    @Override
    public CompletableEmitter andThen(CompletableEmitter next) {
        return CompletableUtils.onErrorResume(this, next);
    }

    @Override
    public CompletableEmitter onErrorConsume(Consumer errorHandler) {
        return CompletableUtils.onErrorHandle(this, errorHandler);
    }

    @Override
    public CompletableEmitter orElse(CompletableEmitter alternative) {
        return CompletableUtils.andThen(this, alternative);
    }

    @Override
    public void finish() {
        CompletableUtils.subscribeStart(this);
    }

    @Override
    public void start() {
        CompletableUtils.subscribeEmpty(this);
    }

    @Override
    public void onComplete() {
        CompletableUtils.subscribeNoop(this);
    }

    @Override
    public void run() {
        var progress = this.progress;
        var stage = this.stage;
        ProgressActivity.reportProgress(this.activity, progress, stage);
    }
}
