/*
 * Wraps a task so that other threads can wait for it to end, and so that it can be cancelled or
 * ordered after other tasks. All waiting goes through one latch with a count of one. Whichever of
 * finish or cancel comes first releases every waiter, and later calls change nothing. run blocks
 * until each chained task has ended, in the order they were added.
 */
package com.utils.executor;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

/**
 * Awaitable wrapper of a CompletableEmitter. run() waits for the chained tasks, then drives the
 * wrapped task through CompletableUtils.runAndComplete. A failure goes to the error handler if one
 * is set and is logged otherwise. finish releases every await, as cancel does; a cancelled task is
 * taken off its handler and does not run.
 */
public class BackgroundTask implements AwaitableTask {
    private static final String TAG = Log.getClassTag(BackgroundTask.class);

    private final CompletableEmitter task;
    @Nullable
    private final Handler handler;
    /**
     * This is the instance asRunnable returns, so removeCallbacks in cancel finds it if it was
     * posted to the handler that way.
     */
    private final Runnable runnable = new ReleaseAction(this, 0);
    private final CountDownLatch done = new CountDownLatch(1);
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final List<AwaitableTask> dependencies = new CopyOnWriteArrayList<>();
    private volatile Consumer<Throwable> errorHandler;

    public BackgroundTask(@NonNull CompletableEmitter task, @Nullable Handler handler) {
        this.task = task;
        this.handler = handler;
    }

    @NonNull
    public static BackgroundTask wrap(@NonNull CompletableEmitter task) {
        // An existing BackgroundTask is returned as it is, not wrapped again; a new wrapper has no
        // handler, so its cancel removes nothing from a queue.
        return task instanceof BackgroundTask ? (BackgroundTask) task : new BackgroundTask(task, null);
    }

    public static void reportError(Throwable error) {
        Log.error(TAG, error);
    }

    public static void forwardError(Throwable error, Consumer<Throwable> onError) {
        onError.accept(error);
    }

    @NonNull
    public Runnable asRunnable() {
        return runnable;
    }

    public void stop() {
        cancel();
    }

    @Override
    public void run() {
        for (AwaitableTask dependency : dependencies) {
            dependency.await();
        }
        // The flag is checked only after all dependencies have been awaited, so a cancel made
        // during that wait still stops the task.
        if (!cancelled.get()) {
            CompletableUtils.runAndComplete(task);
        }
    }

    @Override
    public void onError(@NonNull Throwable error) {
        TaskExecutor.consumeIfNonNull(errorHandler, new ErrorForwarder(error, 1))
                .dispatch(new ErrorRunnable(error, 1));
    }

    @NonNull
    @Override
    public BackgroundTask onErrorConsume(@NonNull Consumer<Throwable> errorConsumer) {
        this.errorHandler = errorConsumer;
        return this;
    }

    @Override
    public void finish() {
        done.countDown();
    }

    @Override
    public boolean isCancelled() {
        return cancelled.get();
    }

    @Override
    public void chainTask(@NonNull AwaitableTask dependency) {
        dependencies.add(dependency);
    }

    @Override
    public void cancel() {
        // compareAndSet lets only the first of several concurrent cancels remove the callback and
        // release the latch.
        if (cancelled.compareAndSet(false, true)) {
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            done.countDown();
        }
    }

    @Override
    public void awaitInterruptibly() throws InterruptedException {
        done.await();
    }

    @Override
    public void await() {
        try {
            done.await();
        } catch (InterruptedException e) {
            // The interrupt flag is set again so the caller can see it; await then returns even
            // though the task may not be done.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void awaitNanos(long nanos) {
        try {
            // The timeout result is ignored, so this returns the same way whether or not the task
            // ended in time.
            done.await(nanos, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
