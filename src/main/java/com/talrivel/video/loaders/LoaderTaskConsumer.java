/*
 * Consumer that receives a LoaderCallback and finishes a pending delivery. Kind 0 passes the
 * result arg2 to the LoaderManagerCallbacks in arg1; any other kind reports the Throwable arg2
 * from the AsyncDataLoader in arg1. Both arguments are cast unchecked, so they must match kind.
 */
package com.talrivel.video.loaders;

import reactive.Consumer;

public final class LoaderTaskConsumer implements Consumer {

    public final Object arg1;
    public final Object arg2;
    public final int kind;

    public LoaderTaskConsumer(Object arg1, Object arg2, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void accept(Object loaderCallback) {
        int i = kind;
        Object value = arg2;
        Object target = arg1;
        switch (i) {
            case 0:
                LoaderManagerCallbacks.dispatchResult((LoaderManagerCallbacks) target, value, (LoaderCallback) loaderCallback);
                return;
            default:
                AsyncDataLoader.reportError((AsyncDataLoader) target, (LoaderCallback) loaderCallback, (Throwable) value);
                return;
        }
    }
}
