/*
 * Runnable that defers one call on its target, chosen by kind: 0 waits on a ResultFuture, 1 passes
 * a TaskMarker to AsyncLoader.handleMarker, and any other kind unregisters a ContentObserver.
 */
package com.utils.executor;

import android.database.ContentObserver;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ResultFuture) this.target).await();
                return;
            case 1:
                AsyncLoader.handleMarker((TaskMarker) this.target);
                return;
            default:
                ObserversController.unregisterObserver((ContentObserver) this.target);
                return;
        }
    }
}
