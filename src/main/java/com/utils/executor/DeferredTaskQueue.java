/*
 * TaskQueue that sends each ready task to TaskExecutor.postAndGetTask instead of postToBackground.
 */
package com.utils.executor;

import androidx.annotation.NonNull;

import reactive.CompletableEmitter;

public class DeferredTaskQueue extends TaskQueue {

    @Override
    protected void runNow(@NonNull CompletableEmitter task) {
        TaskExecutor.postAndGetTask(task);
    }
}
