package com.utils.receivers;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Action of a SelfRemovingObserver. The observer sets the changed URI before each run and
 * unregisters itself once the action reports that it is finished.
 */
public abstract class UriChangeRunnable implements Runnable {
    @Nullable
    private volatile Uri uri;
    private volatile boolean finished;

    public void setUri(@Nullable Uri uri) {
        this.uri = uri;
    }

    @Nullable
    protected Uri getUri() {
        return uri;
    }

    protected void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
