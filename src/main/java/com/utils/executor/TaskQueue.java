/*
 * Buffers tasks posted before the queue is started and releases them when it starts. After that,
 * each post goes straight to runNow, which sends it to TaskExecutor.postToBackground unless a
 * subclass overrides it. After reset, new posts are buffered again until the next start.
 */
package com.utils.executor;

import androidx.annotation.NonNull;

import com.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import reactive.CompletableEmitter;

public class TaskQueue {
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Guarded by its own monitor, which post, enqueue, clearPending and flushPending all lock.
     */
    private final List<CompletableEmitter> pending = new ArrayList<>();

    public TaskQueue() {
    }

    public TaskQueue(boolean activateImmediately) {
        this.started.set(activateImmediately);
    }

    private void enqueue(@NonNull CompletableEmitter task) {
        synchronized (pending) {
            pending.add(task);
        }
    }

    private void flushPending() {
        List<CompletableEmitter> toRun;
        synchronized (pending) {
            // The buffer is copied and cleared under the lock so the tasks then run without
            // holding it, and posts from other threads are not blocked meanwhile.
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        // Tasks run in posting order; the adapter over this queue forwards each one to runNow.
        CollectionUtils.forEach(toRun, new PendingTaskAdapter(this));
    }

    public void reset() {
        this.started.set(false);
    }

    protected void runNow(@NonNull CompletableEmitter task) {
        TaskExecutor.postToBackground(task);
    }

    public boolean isStarted() {
        return started.get();
    }

    public void start() {
        // Only the call that flips the flag flushes, so buffered tasks are released once per
        // start.
        if (started.compareAndSet(false, true)) {
            flushPending();
        }
    }

    public void clearPending() {
        synchronized (pending) {
            pending.clear();
        }
    }

    public void post(@NonNull CompletableEmitter pendingTask) {
        synchronized (pending) {
            // Before start, or after reset, the task is buffered; a queue constructed with true
            // skips this and runs it at once.
            if (!started.get()) {
                enqueue(pendingTask);
                return;
            }
        }
        // runNow is called outside the lock.
        runNow(pendingTask);
    }

    public void setActive(boolean activeState) {
        if (activeState) {
            start();
        } else {
            reset();
        }
    }

}
