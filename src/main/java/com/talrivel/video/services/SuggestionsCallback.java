package com.talrivel.video.services;

import notifications.NotificationHelper;

/**
 * Callback of a suggestions check. Kind 3 runs when every flow has been checked and the old
 * suggestions trimmed: the app is told the stored suggestions changed. There is no other kind yet.
 */
public final class SuggestionsCallback implements Runnable {
    public final int kind;

    public SuggestionsCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                NotificationHelper.notifyChanged();
                return;
        }
    }
}
