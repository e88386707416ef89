/*
 * Emitter that carries a boolean and a target, and in run either restarts the preview on a
 * BaseSegmentPreviewActivity or passes the flag and a Consumer to
 * SocialShareUtils.handleTikTokResult. The constructor chosen sets the index: the activity
 * overload gives 0 and the Consumer overload gives 1. The remaining emitter methods hand this
 * object to CompletableUtils helpers and make the same call for both indices, so the index only
 * changes what run does.
 */
package com.talrivel.video.activities.previewsegment;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import com.talrivel.video.utils.SocialShareUtils;

/** Lambda wrapper; the constructor used picks what run() calls. */
public final class ActivityFlaggedTask implements CompletableEmitter {

    /**
     * Only the constructors set this, to 0 or 1, so no other value occurs.
     */
    public final int index;
    /**
     * Typed as Object because it holds either the activity or the Consumer; run casts it back
     * according to index.
     */
    public final Object target;
    public final boolean flag;

    public ActivityFlaggedTask(boolean flag, BaseSegmentPreviewActivity target) {
        index = 0;
        this.target = target;
        this.flag = flag;
    }
    public ActivityFlaggedTask(boolean flag, Consumer target) {
        index = 1;
        this.flag = flag;
        this.target = target;
    }

    /**
     * Both branches pass this task and the throwable to reportError, so the index has no effect on
     * error reporting.
     */
    @Override
    public final void onError(Throwable t) {
        switch (index) {
            case 0: CompletableUtils.reportError(this, t); break;
            default: CompletableUtils.reportError(this, t); break;
        }
    }

    @Override
    public final void dispose() {
        switch (index) {
            case 0: CompletableUtils.runAndComplete(this); break;
            default: CompletableUtils.runAndComplete(this); break;
        }
    }

    /**
     * The fields are final, so chaining never alters this object; the chain continues through the
     * emitter the helper returns.
     */
    @Override
    public final CompletableEmitter andThen(CompletableEmitter next) {
        switch (index) {
            case 0: return CompletableUtils.onErrorResume(this, next);
            default: return CompletableUtils.onErrorResume(this, next);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer s) {
        switch (index) {
            case 0: return CompletableUtils.onErrorHandle(this, s);
            default: return CompletableUtils.onErrorHandle(this, s);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter next) {
        switch (index) {
            case 0: return CompletableUtils.andThen(this, next);
            default: return CompletableUtils.andThen(this, next);
        }
    }

    @Override
    public final void finish() {
        switch (index) {
            case 0: CompletableUtils.subscribeStart(this); break;
            default: CompletableUtils.subscribeStart(this); break;
        }
    }

    @Override
    public final void start() {
        switch (index) {
            case 0: CompletableUtils.subscribeEmpty(this); break;
            default: CompletableUtils.subscribeEmpty(this); break;
        }
    }

    @Override
    public final void onComplete() {
        switch (index) {
            case 0: CompletableUtils.subscribeNoop(this); break;
            default: CompletableUtils.subscribeNoop(this); break;
        }
    }

    /**
     * The casts rely on the constructor pairing: index 0 is only ever set alongside an activity
     * target and index 1 alongside a Consumer, so neither cast can fail for objects built through
     * these constructors.
     */
    @Override
    public final void run() {
        switch (index) {
            case 0:
                ((BaseSegmentPreviewActivity) target).restartPreview(flag);
                break;
            default:
                SocialShareUtils.handleTikTokResult(flag, (Consumer) target);
                break;
        }
    }
}
