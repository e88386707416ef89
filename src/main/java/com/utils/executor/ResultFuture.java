/*
 * Wraps a Future so callers can wait for its result without handling checked exceptions. It also
 * adapts the Future to the AwaitableTask and CompletableEmitter methods, mostly by delegating to
 * SyncHelper and CompletableUtils. await, awaitNanos, get and the kind 0 DeferredAction all block
 * in getWithTimeout. Any failure goes to onError, which offers it to the handler set by
 * onErrorConsume and gives the dispatcher a logging fallback. The last result is cached until
 * dispatchResult passes it on.
 */
package com.utils.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public class ResultFuture<V> implements AwaitableTask {
    private static final String TAG = Log.getClassTag(ResultFuture.class);

    private final Future<V> future;
    private Consumer<Throwable> errorHandler;
    /**
     * Written only by getWithTimeout and cleared by dispatchResult; it is volatile so other
     * threads see the latest value.
     */
    private volatile V result = null;

    public ResultFuture(@NonNull Future<V> future) {
        this.future = future;
    }

    public static void reportError(Throwable error) {
        logError(error);
    }

    public static void forwardError(Throwable error, Consumer<Throwable> onError) {
        deliverError(error, onError);
    }

    private static void deliverError(Throwable error, Consumer<Throwable> onError) {
        onError.accept(error);
    }

    private static void logError(Throwable error) {
        Log.error(TAG, error);
    }

    @Override
    public final boolean isCancelled() {
        return SyncHelper.isDone(this);
    }

    @Override
    public void awaitNanos(long timeoutMillis) {
        // The value is passed on as milliseconds.
        getWithTimeout(timeoutMillis);
    }

    @Override
    public final void awaitInterruptibly() throws InterruptedException {
        SyncHelper.checkInterrupted(this);
    }

    @Override
    public void chainTask(@NonNull AwaitableTask other) {
        // If other is a FutureTask, TaskActionConsumer kind 0 runs it on this thread. The returned
        // dispatcher is offered a DeferredAction that waits on this future.
        TaskExecutor.consumeIfInstance(
                        other,
                        FutureTask.class,
                        new TaskActionConsumer(0))
                .dispatch(new DeferredAction(this, 0));
    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        // A handler, if set, receives the throwable through ErrorForwarder kind 0. The returned
        // dispatcher is offered an ErrorRunnable that logs the throwable instead.
        TaskExecutor.consumeIfNonNull(
                        errorHandler,
                        new ErrorForwarder(throwable, 0))
                .dispatch(new ErrorRunnable(throwable, 0));
    }

    @Override
    public void await() {
        get();
    }

    @Override
    public final void dispose() {
        CompletableUtils.runAndComplete(this);
    }

    @Override
    public final CompletableEmitter andThen(CompletableEmitter other) {
        return CompletableUtils.onErrorResume(this, other);
    }

    @Override
    public final void cancel() {
        SyncHelper.onEndWait(this);
    }

    @Override
    public final CompletableEmitter orElse(CompletableEmitter other) {
        return CompletableUtils.andThen(this, other);
    }

    @Override
    public final void finish() {
        CompletableUtils.subscribeStart(this);
    }

    @Override
    public final void onComplete() {
        CompletableUtils.subscribeEmpty(this);
    }

    @Nullable
    public V get() {
        return getWithTimeout(0L);
    }

    @Nullable
    public V getWithTimeout(long timeoutMillis) {
        try {
            // Zero or a negative value waits without limit. For example, 500 waits at most 500 ms;
            // a TimeoutException then goes to onError and null is returned.
            if (timeoutMillis > 0) {
                result = future.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } else {
                result = future.get();
            }
            return result;
        } catch (Throwable er) {
            onError(er);
            return null;
        }
    }

    @Override
    @NonNull
    public ResultFuture<V> onErrorConsume(@NonNull Consumer<Throwable> action) {
        // Replaces any earlier handler; only one handler is kept.
        this.errorHandler = action;
        return this;
    }

    public void dispatchResult(@Nullable Consumer<V> consumer) {
        // The consumer receives the cached result through CallbackAdapter, then the cache is
        // cleared, so a second call before another get passes null.
        TaskExecutor.ifBothPresent(
                consumer,
                result,
                new CallbackAdapter(0)
        );
        result = null;
    }

    @Override
    public final void start() {
        CompletableUtils.subscribeNoop(this);
    }

    @Override
    public final void run() {
        SyncHelper.cancelWait(this);
    }
}
