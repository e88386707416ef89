/*
 * Runnable that reports a stored Throwable when run. Kind 0 uses ResultFuture.reportError, which
 * logs it; any other kind uses BackgroundTask.reportError. ResultFuture.onError uses it as the
 * dispatcher's fallback.
 */
package com.utils.executor;

public final class ErrorRunnable implements Runnable {

    public final Throwable error;
    public final int kind;

    public ErrorRunnable(Throwable error, int callbackIndex) {
        kind = callbackIndex;
        this.error = error;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ResultFuture.reportError(error);
                return;
            default:
                BackgroundTask.reportError(error);
                return;
        }
    }
}
