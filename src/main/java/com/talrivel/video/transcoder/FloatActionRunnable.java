/*
 * Carries one progress value and a kind, and exposes them through the CompletableEmitter interface
 * so the value can be delivered as a deferred action. run is the only method whose work depends on
 * kind: kind 0 sends the value to the audio transcode listener, and any other kind sends it to the
 * video one. Each remaining override hands this object, plus any argument, to a static
 * CompletableUtils helper, and makes the same call in both switch branches.
 */
package com.talrivel.video.transcoder;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class FloatActionRunnable implements CompletableEmitter {

    /**
     * Forwarded unchanged to the listener by run; the constructor takes it as f and applies no
     * range check.
     */
    public final float progress;
    /**
     * Only 0 is tested, so every other value, including negatives, selects the video listener in
     * run.
     */
    public final int kind;

    public FloatActionRunnable(float f, int kind) {
        this.kind = kind;
        progress = f;
    }

    @Override
    public final void onError(Throwable throwable) {

        // Both branches report the error through CompletableUtils with this object as the source,
        // so the outcome is the same for every kind.
        switch (this.kind) {
            case 0: {
                CompletableUtils.reportError(this, throwable);
                break;
            }
            default: {
                CompletableUtils.reportError(this, throwable);
                break;
            }
        }
    }

    @Override
    public final void dispose() {

        switch (this.kind) {
            case 0: {
                CompletableUtils.runAndComplete(this);
                break;
            }
            default: {
                CompletableUtils.runAndComplete(this);
                break;
            }
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter completable) {

        switch (this.kind) {
            case 0: {
                return CompletableUtils.onErrorResume(this, completable);
            }
            default: {
                return CompletableUtils.onErrorResume(this, completable);
            }
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer onError) {

        switch (this.kind) {
            case 0: {
                return CompletableUtils.onErrorHandle(this, onError);
            }
            default: {
                return CompletableUtils.onErrorHandle(this, onError);
            }
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter completable) {

        switch (this.kind) {
            case 0: {
                return CompletableUtils.andThen(this, completable);
            }
            default: {
                return CompletableUtils.andThen(this, completable);
            }
        }
    }

    @Override
    public final void finish() {

        switch (this.kind) {
            case 0: {
                CompletableUtils.subscribeStart(this);
                break;
            }
            default: {
                CompletableUtils.subscribeStart(this);
                break;
            }
        }
    }

    @Override
    public final void start() {

        switch (this.kind) {
            case 0: {
                CompletableUtils.subscribeEmpty(this);
                break;
            }
            default: {
                CompletableUtils.subscribeEmpty(this);
                break;
            }
        }
    }

    @Override
    public final void onComplete() {

        switch (this.kind) {
            case 0: {
                CompletableUtils.subscribeNoop(this);
                break;
            }
            default: {
                CompletableUtils.subscribeNoop(this);
                break;
            }
        }
    }

    @Override
    public final void run() {

        // The kind picks the listener. For example, new FloatActionRunnable(0.5f, 1).run() sends
        // 0.5 to the video listener, and kind 0 would send it to the audio listener.
        switch (this.kind) {
            case 0: {
                VideoTranscoder2.AudioTranscodeListener.sendAudioProgress(progress);
                break;
            }
            default: {
                VideoTranscoder2.VideoTranscodeListener.sendVideoProgress(progress);
                break;
            }
        }
    }
}
