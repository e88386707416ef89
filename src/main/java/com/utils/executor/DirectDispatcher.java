/*
 * Dispatcher that runs an action given to dispatch at once on the calling thread; dispatchSync
 * stays a no-op.
 */
package com.utils.executor;

import androidx.annotation.NonNull;

public class DirectDispatcher extends Dispatcher {
    static final DirectDispatcher INSTANCE2 = new DirectDispatcher();

    @Override
    public void dispatch(@NonNull Runnable action) {
        action.run();
    }
}
