/*
 * Runnable that passes its BackgroundTask to CompletableUtils.runAndComplete when run; kind is
 * stored, but every value takes that path.
 */
package com.utils.executor;

import reactive.CompletableUtils;

public final class ReleaseAction implements Runnable {
    public final int kind;
    public final BackgroundTask task;

    public ReleaseAction(BackgroundTask task, int i) {
        this.kind = i;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                CompletableUtils.runAndComplete(this.task);
                return;
        }
    }
}
