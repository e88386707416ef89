/*
 * Runnable that defers an ObserversController call taking a Uri, a ContentObserver and a
 * descendants flag. Which call is made depends on which constructor built it.
 */
package com.utils.executor;

import android.database.ContentObserver;
import android.net.Uri;

public final class UriObserverNotifier implements Runnable {
    public final int kind;
    public final Uri uri;
    public final boolean notifyDescendants;
    public final ContentObserver observer;

    /**
     * Parameter order (Uri, ContentObserver, boolean) selects kind 0, the notify call.
     */
    public UriObserverNotifier(Uri u, ContentObserver o, boolean d) {
        this.kind = 0;
        this.uri = u;
        this.observer = o;
        this.notifyDescendants = d;
    }

    /**
     * Parameter order (Uri, boolean, ContentObserver) selects kind 1, the register call.
     */
    public UriObserverNotifier(Uri u, boolean d, ContentObserver o) {
        this.kind = 1;
        this.uri = u;
        this.notifyDescendants = d;
        this.observer = o;
    }

    @Override
    public final void run() {
        Uri u = this.uri;
        ContentObserver o = this.observer;
        boolean d = this.notifyDescendants;
        // Any kind other than 1 notifies, so only the second constructor leads to registration.
        switch (kind) {
            case 1: ObserversController.registerObserver(u, o, d); break;
            default: ObserversController.notifyObserver(u, o, d); break;
        }
    }
}
