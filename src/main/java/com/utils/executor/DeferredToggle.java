/*
 * Runnable that holds an observer and a flag and, when run, passes both to
 * SelfRemovingObserver.clearIfEnabled.
 */
package com.utils.executor;

// Runnable passing a flag to its self-removing observer.
public final class DeferredToggle implements Runnable {
    public final int kind;
    public final SelfRemovingObserver owner;
    public final boolean flag;

    public DeferredToggle(SelfRemovingObserver o, boolean f, int kind) {
        this.kind = kind; this.owner = o; this.flag = f;
    }

    @Override
    public final void run() {
        SelfRemovingObserver o = this.owner;
        boolean f = this.flag;
        // Both branches make the same call, so kind does not change what run() does.
        switch (kind) {
            case 1: SelfRemovingObserver.clearIfEnabled(o, f); break;
            default: SelfRemovingObserver.clearIfEnabled(o, f); break;
        }
    }
}
