package com.utils.executor;

// Runnable passing a flag to its self-removing observer.
public final class DeferredToggle implements Runnable {
    public final int kind;
    public final ObserversController.SelfRemovingObserver owner;
    public final boolean flag;

    public DeferredToggle(ObserversController.SelfRemovingObserver o, boolean f, int kind) {
        this.kind = kind; this.owner = o; this.flag = f;
    }

    @Override
    public final void run() {
        ObserversController.SelfRemovingObserver o = this.owner;
        boolean f = this.flag;
        // Both branches make the same call with the same owner and flag, so kind does not change
        // what runs.
        switch (kind) {
            case 1: ObserversController.SelfRemovingObserver.clearIfEnabled(o, f); break;
            default: ObserversController.SelfRemovingObserver.clearIfEnabled(o, f); break;
        }
    }
}
