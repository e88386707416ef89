/*
 * Freezes the arguments of a TaskExecutor posting call so the call can be scheduled as a Runnable.
 * The fields are final, so each run repeats the same call.
 */
package com.utils.executor;

import reactive.CompletableEmitter;

// Runnable that passes (handler, name, extra) to one of TaskExecutor's post methods, chosen by kind.
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final String name;
    public final long extra;
    public final CompletableEmitter handler;

    public DispatchRunnable(String name, long extra, CompletableEmitter h, int kind) {
        this.kind = kind; this.name = name; this.extra = extra; this.handler = h;
    }

    /**
     * Sets the same fields as the other constructor, with handler and extra swapped in the
     * parameter list; both take kind last.
     */
    public DispatchRunnable(String name, CompletableEmitter h, long extra, int kind) {
        this.kind = kind; this.name = name; this.handler = h; this.extra = extra;
    }

    @Override
    public final void run() {
        String n = this.name;
        CompletableEmitter h = this.handler;
        long b = this.extra;
        switch (kind) {
            case 0: TaskExecutor.postDebounced(h, n, b); break;
            case 1: TaskExecutor.postDeferred(h, n, b); break;
            case 2: TaskExecutor.postThrottled(h, n, b); break;
            case 3: TaskExecutor.postThrottledUnflagged(h, n, b); break;
            case 4: TaskExecutor.postDeferredUnflagged(h, n, b); break;
            // Any kind outside 0 to 4 falls through to postDebouncedUnflagged.
            default: TaskExecutor.postDebouncedUnflagged(h, n, b); break;
        }
    }
}
