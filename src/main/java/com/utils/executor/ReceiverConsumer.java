/*
 * Consumer that passes each received value, with its owner, to SelfRemovingObserver.clearWhenDone.
 */
package com.utils.executor;

// Forwards received values to its self-removing observer.
public final class ReceiverConsumer implements reactive.Consumer {

    public final int kind;
    public final SelfRemovingObserver owner;

    public ReceiverConsumer(SelfRemovingObserver o, int kind) {
        this.kind = kind; this.owner = o;
    }

    @Override
    public final void accept(Object arg) {
        // The switch has only a default branch, so every kind makes the same call; arg must be a
        // UriChangeRunnable or the cast throws.
        switch (kind) {
            default:
                SelfRemovingObserver.clearWhenDone(owner,
                        (com.utils.receivers.UriChangeRunnable) arg);
        }
    }
}
