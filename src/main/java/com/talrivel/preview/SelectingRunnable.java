/*
 * Runs one of three actions on target, chosen by selector. 0 releases a PreviewView, 1 waits
 * through PreviewDecoder.awaitStarted, and any other value blocks on a ConditionVariable until it
 * is opened.
 */
package com.talrivel.preview;

import android.os.ConditionVariable;

public final class SelectingRunnable implements Runnable {

    public final int selector;
    public final Object target;

    public SelectingRunnable(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.selector;
        Object obj = this.target;
        // target must have the type that the selector's branch casts to, or run throws
        // ClassCastException.
        switch (i) {
            case 0:
                PreviewView.releaseView((PreviewView) obj);
                return;
            case 1:
                PreviewDecoder.awaitStarted((PreviewDecoder) obj);
                return;
            default:
                ((ConditionVariable) obj).block();
                return;
        }
    }
}
