/*
 * Wraps one deferred call as a Callable. call() chooses a static entry point by the type tag,
 * passes it the stored source and argument, and returns whatever that entry point returns.
 */
package com.talrivel.video.photos.data.db;

import java.util.concurrent.Callable;

public final class DaoCallable implements Callable {
    public final int type;
    public final long argument;
    public final androidx.paging.rxjava3.RxRemoteMediator source;

    public DaoCallable(androidx.paging.rxjava3.RxRemoteMediator source, long argument, int type) {
        this.type = type;
        this.source = source;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        int type = this.type;
        long argument = this.argument;
        androidx.paging.rxjava3.RxRemoteMediator source = this.source;
        // type 0 targets the album mediator, any other value the media item helper
        switch (type) {
            case 0:
                // Here the source must be an AlbumRemoteMediator, or the cast throws
                // ClassCastException; the default branch likewise needs a MediaItemRxHelper.
                return AlbumRemoteMediator.initializeForMediator((AlbumRemoteMediator) source, argument);
            default:
                return MediaItemRxHelper.callForHelper((MediaItemRxHelper) source, argument);
        }
    }
}
