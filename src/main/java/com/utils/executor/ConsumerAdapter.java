/*
 * Adapts a stored callback to reactive.Consumer, with kind choosing the target. Kind 0 casts the
 * callback to Uri for SelfRemovingObserver.deliverChange. Kind 1 casts it to ProviderInfo for
 * AsyncLoader.load. Other kinds pass arg as an AtomicReference to TaskExecutor.consumeAndClear.
 */
package com.utils.executor;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicReference;

// Consumer that forwards values to one of several callbacks, chosen by kind.
public final class ConsumerAdapter implements reactive.Consumer {

    public final int kind;
    public final Object callback;

    public ConsumerAdapter(Object cb, int kind) {
        this.kind = kind; this.callback = cb;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void accept(Object arg) {
        switch (kind) {
            case 0:
                SelfRemovingObserver.deliverChange((Uri) callback,
                        (com.utils.receivers.UriChangeRunnable) arg);
                break;
            case 1:
                AsyncLoader.load((ProviderInfo) callback, arg);
                break;
            // Every kind other than 0 and 1 lands here, and arg must then be an AtomicReference or
            // the cast throws ClassCastException.
            default:
                TaskExecutor.consumeAndClear((AtomicReference) arg,
                        (reactive.Consumer) callback);
        }
    }
}
