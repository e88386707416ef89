/*
 * Wraps one of two waveform callbacks on BaseTimelineActivity as a CompletableEmitter so it can
 * run inside a reactive chain. Kind 0 delivers the loaded waveform to onAudioLoaded, and any other
 * kind delivers it to postAudioClip. Every emitter method calls the same CompletableUtils helper
 * regardless of kind, so only run depends on kind.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.talrivel.video.views.timeline.WaveformLoader;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

/**
 * Task that hands waveform info to the base timeline activity, chosen by {@code kind}.
 */
public final class TimelineItemTask implements CompletableEmitter {
    public final BaseTimelineActivity activity;
    /**
     * Waveform result captured at construction and passed unchanged to the chosen callback.
     */
    public final WaveformLoader.WaveformInfo item;
    public final int kind;

    /**
     * The constructor does not check kind; any int is accepted, and run treats every non-zero
     * value alike.
     */
    public TimelineItemTask(BaseTimelineActivity activity, WaveformLoader.WaveformInfo item, int i) {
        this.kind = i;
        this.activity = activity;
        this.item = item;
    }

    /**
     * Both branches hand the error, with this task, to CompletableUtils.reportError, so errors are
     * handled the same way for either kind.
     */
    @Override
    public final void onError(Throwable error) {
        switch (this.kind) {
            case 0:
                CompletableUtils.reportError(this, error);
                return;
            default:
                CompletableUtils.reportError(this, error);
                return;
        }
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
                CompletableUtils.runAndComplete(this);
                return;
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.onErrorResume(this, next);
            default:
                return CompletableUtils.onErrorResume(this, next);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.onErrorHandle(this, consumer);
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter next) {
        switch (this.kind) {
            case 0:
                return CompletableUtils.andThen(this, next);
            default:
                return CompletableUtils.andThen(this, next);
        }
    }

    @Override
    public final void finish() {
        switch (this.kind) {
            case 0:
                CompletableUtils.subscribeStart(this);
                return;
            default:
                CompletableUtils.subscribeStart(this);
                return;
        }
    }

    @Override
    public final void start() {
        switch (this.kind) {
            case 0:
                CompletableUtils.subscribeEmpty(this);
                return;
            default:
                CompletableUtils.subscribeEmpty(this);
                return;
        }
    }

    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0:
                CompletableUtils.subscribeNoop(this);
                return;
            default:
                CompletableUtils.subscribeNoop(this);
                break;
        }
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object item = this.item;
        Object activity = this.activity;
        // Only kind 0 selects onAudioLoaded; every other value, negatives included, selects
        // postAudioClip.
        switch (kind) {
            case 0:
                ((BaseTimelineActivity) activity).onAudioLoaded((WaveformLoader.WaveformInfo) item);
                return;
            default:
                ((BaseTimelineActivity) activity).postAudioClip((WaveformLoader.WaveformInfo) item);
        }
    }
}
