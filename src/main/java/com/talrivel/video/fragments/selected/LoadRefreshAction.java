/*
 * Deferred step posted by FilesLoaderCallback.onLoadResult: run applies the stored has-media-files
 * flag to the fragment's empty state through the callback.
 */
package com.talrivel.video.fragments.selected;

import reactive.CompletableEmitter;

public final class LoadRefreshAction implements CompletableEmitter {
    public final FilesLoaderCallback callback;
    public final boolean flag;

    public LoadRefreshAction(FilesLoaderCallback loaderCallback, boolean z) {
        this.callback = loaderCallback;
        this.flag = z;
    }

    @Override
    public final void run() {
        FilesLoaderCallback.applyEmptyState(callback, flag);
    }
}
