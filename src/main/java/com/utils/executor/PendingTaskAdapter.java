package com.utils.executor;

import android.view.View;

import com.utils.CollectionUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import reactive.CompletableEmitter;
import reactive.Supplier;

/**
 * The target's type must match the method called: a Runnable for accept(View), an AtomicBoolean for
 * call, a TaskQueue for accept2. Otherwise the cast throws.
 */
public final class PendingTaskAdapter implements CollectionUtils.Consumer, Supplier, TaskExecutor.ViewCallback {
    public final Object target;

    public PendingTaskAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final void accept(View view) {
        Runnable action = (Runnable) this.target;
        action.run();
    }

    @Override
    public final Object call() {
        AtomicBoolean flag = (AtomicBoolean) this.target;
        return flag.get();
    }

    /**
     * TaskQueue.flushPending uses this to hand each queued emitter to runNow.
     */
    @Override
    public final void accept2(Object task) {
        TaskQueue queue = (TaskQueue) this.target;
        queue.runNow((CompletableEmitter) task);
    }
}
