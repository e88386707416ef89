/*
 * One object fills several callback roles, and its behaviour depends on the kind chosen at
 * construction. run casts target by kind: 0 logs an unmatched Param value, 1 loads beats info, and
 * every other kind flushes an OutputStreamWriter. The emitter and notify methods pass this object
 * or target to SingleUtils helpers. The target must have the type its kind or method expects, or
 * the cast throws.
 */
package com.talrivel.video.consts;

import reactive.CallableTask;
import reactive.Consumer;
import reactive.SingleEmitter;
import reactive.SingleUtils;

import tasks.TaskChain;

import com.talrivel.video.consts.EventParams.Param;
import com.talrivel.video.data.models.effects.Beats;
import com.utils.Log;
import com.utils.executor.ConditionBuilder;
import com.utils.executor.TaskExecutor;

import java.io.OutputStreamWriter;

public final class TaskAdapter implements ConditionBuilder.Action, TaskExecutor.ThrowingRunnable, SingleEmitter {

    public final int kind;
    public final Object target;

    public TaskAdapter(
            final Object target,
            final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onError(final Throwable error) {
        SingleUtils.failWith(this, error);
    }

    @Override
    public final void onNotify(final TaskChain output) {
        // Casts target to Consumer regardless of kind, so this path needs a Consumer target.
        SingleUtils.consume((Consumer) target, output);
    }

    @Override
    public final void subscribe(final CallableTask task) {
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
    public final void of(final Object value) {
        SingleUtils.succeedWith(this, value);
    }

    @Override
    public final void run() {
        final Object target = this.target;
        // Kind 0 is what Param.writeTo uses for values that match no type.
        switch (kind) {
            case 0:
                Param.logUnknownValue((Param) target);
                break;
            case 1:
                ((Beats) target).loadBeatsInfo();
                break;
            default:
                Log.flushWriter((OutputStreamWriter) target);
                break;
        }
    }
}
