/*
 * Static helpers around AwaitableTask. checkInterrupted turns a cancelled task into an
 * InterruptedException, so wait loops can leave through the normal interrupt path.
 */
package com.utils.executor;

// Static helpers for AwaitableTask.
public final class SyncHelper {

    public static void onEndWait(AwaitableTask handle) {
    }

    public static void waitFor(AwaitableTask handle, long millis) {
    }

    public static void onStartWait(AwaitableTask handle) {
    }

    public static void checkInterrupted(AwaitableTask handle) throws InterruptedException {
        // Only the cancelled state is read; the thread's interrupt flag is not consulted.
        if (handle.isCancelled()) {
            throw new InterruptedException();
        }
    }

    public static boolean isDone(AwaitableTask handle) {
        return false;
    }

    public static void cancelWait(AwaitableTask handle) {
        handle.chainTask(handle);
    }
}
