/*
 * Consumer applied to a task's LoaderManager once LoaderHelper finds its weak reference still set.
 * It then initializes or restarts the task's loader on that manager.
 */
package com.talrivel.video.loaders;

import androidx.loader.app.LoaderManager;

import reactive.Consumer;

/**
 * kind 0 runs init, any other kind runs restart. The argument must be a LoaderManager.
 */
public final class LoaderConsumer implements Consumer {

    public final LoaderTask loader;
    public final int kind;

    public LoaderConsumer(LoaderTask loader, int kind) {
        this.kind = kind;
        this.loader = loader;
    }

    @Override
    public final void accept(Object activity) {
        int i = kind;
        LoaderTask loader = this.loader;
        switch (i) {
            case 0:
                LoaderHelper.initLoaderWithManager(loader, (LoaderManager) activity);
                return;
            default:
                LoaderHelper.restartLoaderWithManager(loader, (LoaderManager) activity);
                return;
        }
    }
}
