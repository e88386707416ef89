/*
 * Binds an activity, a group effect and a consumer so that a completable can open that group
 * either as a dialog or as a separate activity when run. The constructor chosen fixes kind: the
 * activity-first signature gives 0, the group-first one gives 1. Every other emitter method takes
 * the same branch for all kinds and hands this object to a CompletableUtils helper, so kind
 * changes behaviour only in run.
 */
package com.talrivel.video.activities.filters;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.data.models.effects.IGroupEffect;

public final class EffectCallbackWrapper implements CompletableEmitter {
    /**
     * Set only by the constructors, to 0 or 1.
     */
    public final int kind;

    public final BaseActivity activity;

    public final Consumer callback;

    public final IGroupEffect group;

    @Override
    public final void onError(Throwable th) {
        // Case 0 and default share one branch here and in the methods below, so the result is
        // identical for any kind.
        switch (this.kind) {
            case 0:
            default:
                CompletableUtils.reportError(this, th);
                return;
        }
    }

    @Override
    public final void dispose() {
        switch (this.kind) {
            case 0:
            default:
                CompletableUtils.runAndComplete(this);
                return;
        }
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter completable) {
        switch (this.kind) {
            case 0:
            default:
                return CompletableUtils.onErrorResume(this, completable);
        }
    }

    @Override
    public final CompletableEmitter onErrorConsume(Consumer consumer) {
        switch (this.kind) {
            case 0:
            default:
                return CompletableUtils.onErrorHandle(this, consumer);
        }
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter completable) {
        switch (this.kind) {
            case 0:
            default:
                return CompletableUtils.andThen(this, completable);
        }
    }

    @Override
    public final void finish() {
        switch (this.kind) {
            case 0:
            default:
                CompletableUtils.subscribeStart(this);
                return;
        }
    }

    @Override
    public final void start() {
        switch (this.kind) {
            case 0:
            default:
                CompletableUtils.subscribeEmpty(this);
                return;
        }
    }

    @Override
    public final void onComplete() {
        switch (this.kind) {
            case 0:
            default:
                CompletableUtils.subscribeNoop(this);
                return;
        }
    }

    @Override
    public final void run() {
        int i = this.kind;
        BaseActivity baseActivity = this.activity;
        Consumer consumer = this.callback;
        IGroupEffect iGroupEffect = this.group;
        // Kind 0 shows the group in a dialog; kind 1, or any other value, starts the group
        // activity. Both handlers receive the same activity, group and consumer, in different
        // parameter order.
        switch (i) {
            case 0:
                ListEffectsActivity.showEffectGroupDialog(baseActivity, iGroupEffect, consumer);
                return;
            default:
                ListEffectsActivity.startEffectGroupActivity(baseActivity, iGroupEffect, consumer);
                return;
        }
    }

    /**
     * Only parameter order tells the two constructors apart: activity first yields kind 0, the
     * dialog path in run.
     */
    public EffectCallbackWrapper(BaseActivity baseActivity, IGroupEffect iGroupEffect, Consumer consumer) {
        this.kind = 0;
        this.activity = baseActivity;
        this.group = iGroupEffect;
        this.callback = consumer;
    }

    /**
     * Group first yields kind 1, the activity path in run.
     */
    public EffectCallbackWrapper(IGroupEffect iGroupEffect, BaseActivity baseActivity, Consumer consumer) {
        this.kind = 1;
        this.group = iGroupEffect;
        this.activity = baseActivity;
        this.callback = consumer;
    }
}
