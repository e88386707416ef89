/*
 * Emitter that runs one BaseSegmentPreviewActivity action, chosen by the index given at
 * construction, when run is called. The actions are navigating back, updating playing progress,
 * resetting the preview position, showing the paused state, starting the preview, starting a
 * delayed animation and handling a progress tick. Every other emitter method sends this object to
 * a fixed CompletableUtils helper, and every branch of their switches makes the same call, so the
 * index matters only in run. One class therefore stands in for seven distinct activity actions
 * that can be combined through the returned emitters.
 */
package com.talrivel.video.activities.previewsegment;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

/** Lambda wrapper; the index picks the activity method that run() calls. */
public final class ActivityObserver implements CompletableEmitter {

    /**
     * Values 0 to 5 name specific actions in run; any other value, including 6 or a negative
     * number, selects onProgressTick.
     */
    public final int index;
    public final BaseSegmentPreviewActivity activity;

    /**
     * The activity reference is kept for the emitter's lifetime, since run calls back into it
     * whenever it is invoked.
     */
    public ActivityObserver(BaseSegmentPreviewActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    /**
     * All seven branches pass this emitter and the throwable to reportError, so error reporting is
     * identical whatever action the index selects.
     */
    @Override
    public final void onError(Throwable t) {
        switch (index) {
            case 0: CompletableUtils.reportError(this, t); break;
            case 1: CompletableUtils.reportError(this, t); break;
            case 2: CompletableUtils.reportError(this, t); break;
            case 3: CompletableUtils.reportError(this, t); break;
            case 4: CompletableUtils.reportError(this, t); break;
            case 5: CompletableUtils.reportError(this, t); break;
            default: CompletableUtils.reportError(this, t); break;
        }
    }

    /**
     * As in onError, the index makes no difference here: each branch hands this emitter to
     * runAndComplete.
     */
    @Override
    public final void dispose() {
        switch (index) {
            case 0: CompletableUtils.runAndComplete(this); break;
            case 1: CompletableUtils.runAndComplete(this); break;
            case 2: CompletableUtils.runAndComplete(this); break;
            case 3: CompletableUtils.runAndComplete(this); break;
            case 4: CompletableUtils.runAndComplete(this); break;
            case 5: CompletableUtils.runAndComplete(this); break;
            default: CompletableUtils.runAndComplete(this); break;
        }
    }

    /**
     * The fields are final, so combining never alters this emitter; the caller continues with the
     * emitter onErrorResume returns, built from this one and next.
     */
    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        switch (index) {
            case 0: return CompletableUtils.onErrorResume(this, next);
            case 1: return CompletableUtils.onErrorResume(this, next);
            case 2: return CompletableUtils.onErrorResume(this, next);
            case 3: return CompletableUtils.onErrorResume(this, next);
            case 4: return CompletableUtils.onErrorResume(this, next);
            case 5: return CompletableUtils.onErrorResume(this, next);
            default: return CompletableUtils.onErrorResume(this, next);
        }
    }

    /**
     * The consumer s is handed to onErrorHandle together with this emitter, and the returned
     * emitter is what the caller uses from then on.
     */
    @Override
    public final CompletableEmitter onErrorConsume(Consumer s) {
        switch (index) {
            case 0: return CompletableUtils.onErrorHandle(this, s);
            case 1: return CompletableUtils.onErrorHandle(this, s);
            case 2: return CompletableUtils.onErrorHandle(this, s);
            case 3: return CompletableUtils.onErrorHandle(this, s);
            case 4: return CompletableUtils.onErrorHandle(this, s);
            case 5: return CompletableUtils.onErrorHandle(this, s);
            default: return CompletableUtils.onErrorHandle(this, s);
        }
    }

    /**
     * Like andThen, this returns a new emitter from a helper rather than changing this object, and
     * the choice of helper does not depend on the index.
     */
    @Override
    public final CompletableEmitter orElse(CompletableEmitter next) {
        switch (index) {
            case 0: return CompletableUtils.andThen(this, next);
            case 1: return CompletableUtils.andThen(this, next);
            case 2: return CompletableUtils.andThen(this, next);
            case 3: return CompletableUtils.andThen(this, next);
            case 4: return CompletableUtils.andThen(this, next);
            case 5: return CompletableUtils.andThen(this, next);
            default: return CompletableUtils.andThen(this, next);
        }
    }

    @Override
    public final void finish() {
        switch (index) {
            case 0: CompletableUtils.subscribeStart(this); break;
            case 1: CompletableUtils.subscribeStart(this); break;
            case 2: CompletableUtils.subscribeStart(this); break;
            case 3: CompletableUtils.subscribeStart(this); break;
            case 4: CompletableUtils.subscribeStart(this); break;
            case 5: CompletableUtils.subscribeStart(this); break;
            default: CompletableUtils.subscribeStart(this); break;
        }
    }

    /**
     * start and finish call different helpers, subscribeEmpty and subscribeStart respectively, and
     * onComplete calls subscribeNoop; none of the three reads the index.
     */
    @Override
    public final void start() {
        switch (index) {
            case 0: CompletableUtils.subscribeEmpty(this); break;
            case 1: CompletableUtils.subscribeEmpty(this); break;
            case 2: CompletableUtils.subscribeEmpty(this); break;
            case 3: CompletableUtils.subscribeEmpty(this); break;
            case 4: CompletableUtils.subscribeEmpty(this); break;
            case 5: CompletableUtils.subscribeEmpty(this); break;
            default: CompletableUtils.subscribeEmpty(this); break;
        }
    }

    @Override
    public final void onComplete() {
        switch (index) {
            case 0: CompletableUtils.subscribeNoop(this); break;
            case 1: CompletableUtils.subscribeNoop(this); break;
            case 2: CompletableUtils.subscribeNoop(this); break;
            case 3: CompletableUtils.subscribeNoop(this); break;
            case 4: CompletableUtils.subscribeNoop(this); break;
            case 5: CompletableUtils.subscribeNoop(this); break;
            default: CompletableUtils.subscribeNoop(this); break;
        }
    }

    /**
     * Keeps no record of earlier calls, so running the same emitter again calls the chosen
     * activity method again.
     */
    @Override
    public final void run() {
        switch (index) {
            case 0:
                activity.navigateBack();
                break;
            case 1:
                activity.updatePlayingProgress();
                break;
            case 2:
                activity.resetPreviewPosition();
                break;
            case 3:
                activity.showPausedState();
                break;
            case 4:
                activity.startPreview();
                break;
            case 5:
                activity.startDelayedAnimation();
                break;
            default:
                activity.onProgressTick();
                break;
        }
    }
}
