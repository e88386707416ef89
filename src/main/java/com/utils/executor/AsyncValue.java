/*
 * Computes a value once on a background executor and gives it to callers, blocking them until it
 * is ready. The supplier is wrapped in a FutureTask at construction. start submits that task to
 * TaskExecutor's timed executor. get starts the task if needed, waits for it, and caches a
 * non-null result.
 */
package com.utils.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import reactive.Supplier;

public class AsyncValue<V> {
    private static final String TAG = "AsyncValue";

    private final AtomicBoolean started = new AtomicBoolean(false);
    private final FutureTask<V> task;
    private final AtomicReference<V> value = new AtomicReference<>(null);

    public AsyncValue(@NonNull Supplier<V> supplier) {
        this.task = new FutureTask<>(supplier::call);
    }

    @NonNull
    public AsyncValue<V> start() {
        // compareAndSet lets only the first caller submit, so concurrent start and get calls never
        // queue the task twice.
        if (started.compareAndSet(false, true)) {
            TaskExecutor.getTimedExecutor().submit(task);
        }
        return this;
    }

    @Nullable
    public V get() {
        if (value.get() == null) {
            start();
            try {
                value.set(task.get());
            } catch (InterruptedException | ExecutionException e) {
                // If the supplier threw, the error is logged and null is returned; a later get
                // asks the FutureTask again, which reports the same failure rather than rerunning
                // the supplier.
                Log.error(TAG, e);
                if (e instanceof InterruptedException) {
                    // Restores the interrupt flag that task.get cleared when it threw.
                    Thread.currentThread().interrupt();
                }
            }
        }
        return value.get();
    }

    public boolean isComplete() {
        return task.isDone();
    }
}
