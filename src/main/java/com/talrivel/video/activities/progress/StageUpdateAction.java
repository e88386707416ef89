/*
 * Carries one progress-notification update from ProgressNotifier off the main thread:
 * postStageUpdate builds it with the stage, workspace, fraction and thumbnail bitmap and hands it
 * to TaskExecutor.runOffMainThread, and run() passes them back through ProgressNotifier.showStage
 * to the private showStageNotification. The other methods pass this object to CompletableUtils
 * helpers.
 */
package com.talrivel.video.activities.progress;

import android.graphics.Bitmap;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.transcoder.TranscodeStage;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class StageUpdateAction implements CompletableEmitter {
    public final ProgressNotifier notifier;
    /**
     * Picks the notification title; only PREPARE, MERGE, TRANSCODE_VIDEO and TRANSCODE_AUDIO map
     * to one.
     */
    public final TranscodeStage stage;
    public final WorkSpace workSpace;
    /**
     * Fraction of the stage; showStageNotification shows it as a whole percent, so 0.456 becomes
     * 45.
     */
    public final float progress;
    /**
     * Thumbnail loaded at 512 by 512 and converted from a Drawable; it becomes the notification's
     * large icon.
     */
    public final Bitmap bitmap;

    public StageUpdateAction(ProgressNotifier notifier, TranscodeStage stage, WorkSpace workSpace, float progress, Bitmap bitmap) {
        this.notifier = notifier;
        this.stage = stage;
        this.workSpace = workSpace;
        this.progress = progress;
        this.bitmap = bitmap;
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
        var bitmap = this.bitmap;
        ProgressNotifier.showStage(notifier, stage, workSpace, progress, bitmap);
    }
}
