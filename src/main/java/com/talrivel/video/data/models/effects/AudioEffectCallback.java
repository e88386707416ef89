/*
 * Wraps one target object and forwards each callback to a helper. The emitter methods pass this
 * instance to SingleUtils, onNotify hands the target (as a ConditionVariable) and the chain to
 * Beats.BeatsFileListener.openSignal, and test2 matches the target (as an AudioEffect) against an
 * IItemEffect. The target's runtime type must suit whichever of these methods is called, or its
 * cast throws ClassCastException.
 */
package com.talrivel.video.data.models.effects;

import tasks.TaskChain;

import reactive.CallableTask;
import reactive.SingleEmitter;
import reactive.SingleUtils;

import android.os.ConditionVariable;

import com.utils.CollectionUtils;

public final class AudioEffectCallback implements SingleEmitter, CollectionUtils.Predicate
{
    public final Object target;

    public AudioEffectCallback(Object o) {
        this.target = o;
    }

    @Override
    public final void onError(Throwable th) {
        SingleUtils.failWith(this, th);
    }

    @Override
    public final void onNotify(TaskChain chain) {
        Beats.BeatsFileListener.openSignal((ConditionVariable) this.target, chain);
    }

    @Override
    public final void subscribe(CallableTask task) {
        SingleUtils.runCallable(this, task);
    }

    @Override
    public final void empty() {
        SingleUtils.succeedEmpty(this);
    }

    @Override
    public final void onStart() {
        SingleUtils.succeedNone(this);
    }

    @Override
    public final boolean test2(Object obj) {
        return AudioEffectsManager.matchesItemEffect((AudioEffect) this.target, (IItemEffect) obj);
    }

    @Override
    public final void of(Object obj) {
        SingleUtils.succeedWith(this, obj);
    }
}
