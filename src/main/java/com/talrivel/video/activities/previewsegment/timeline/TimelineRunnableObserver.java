/*
 * Packs one of two deferred timeline steps as a CompletableEmitter with two captured objects. With
 * id 0, run passes captured waveform info to an AudioClipCallback. With any other id, it passes an
 * adapter and a WorkSpace to BaseTimelineActivity.setMediaPlayInfo. Lifecycle and chaining methods
 * give this object to the matching CompletableUtils helper in both branches, so id changes only
 * what run does.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.timeline.WaveformLoader;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class TimelineRunnableObserver implements CompletableEmitter {

    /**
     * An AudioClipCallback when id is 0, otherwise a BaseTimelineThumbnailAdapter; run casts it to
     * that type.
     */
    public final Object arg0;
    /**
     * The WaveformInfo for id 0, otherwise the WorkSpace passed with the adapter to
     * setMediaPlayInfo.
     */
    public final Object arg1;
    /**
     * Selects the step in run; both branches of every other method make the same call.
     */
    public final int id;

    public TimelineRunnableObserver(Object arg0, Object arg1, int id) {
        this.id = id;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    /**
     * Builds the next emitter with CompletableUtils.onErrorResume for both ids.
     */
    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        switch (this.id) {
            case 0:
                return CompletableUtils.onErrorResume(this, next);
            default:
                return CompletableUtils.onErrorResume(this, next);
        }
    }

    /**
     * CompletableUtils.runAndComplete receives this object whichever step run would take.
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
     * The throwable is handed unchanged to CompletableUtils.reportError along with this emitter.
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
     * Goes through CompletableUtils.andThen rather than onErrorResume, unlike andThen above.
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

    @Override
    public final void run() {
        // The casts happen only when run executes, so a wrongly typed object fails here with
        // ClassCastException rather than at construction.
        switch (this.id) {
            case 0:
                ((AudioClipCallback) this.arg0).applyClip((WaveformLoader.WaveformInfo) this.arg1);
                return;
            // Any id other than 0 reaches this branch.
            default:
                BaseTimelineThumbnailAdapter baseTimelineThumbnailAdapter = (BaseTimelineThumbnailAdapter) this.arg0;
                BaseTimelineActivity.setMediaPlayInfo(baseTimelineThumbnailAdapter, (WorkSpace) this.arg1);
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
     * The consumer and this object go to CompletableUtils.onErrorHandle, whose result is returned.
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
