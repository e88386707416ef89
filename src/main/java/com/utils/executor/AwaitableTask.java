/*
 * Extends CompletableEmitter with methods to query and request cancellation, to chain another
 * AwaitableTask, and to wait, interruptibly or with a nanosecond limit.
 */
package com.utils.executor;

import androidx.annotation.NonNull;

import reactive.CompletableEmitter;

// An awaitable, cancellable completable.
public interface AwaitableTask extends CompletableEmitter {
    boolean isCancelled();

    void chainTask(@NonNull AwaitableTask dependency);

    void awaitInterruptibly() throws InterruptedException;

    void cancel();

    @Override
    void run();

    void await();

    void awaitNanos(long nanos);
}
