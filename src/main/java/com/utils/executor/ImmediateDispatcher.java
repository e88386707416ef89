/*
 * Dispatcher that runs actions given to dispatchSync at once and reports itself immediate; actions
 * given to dispatch are still ignored.
 */
package com.utils.executor;

import androidx.annotation.NonNull;

public class ImmediateDispatcher extends Dispatcher {
    static final ImmediateDispatcher INSTANCE3 = new ImmediateDispatcher();

    @Override
    public void dispatchSync(@NonNull Runnable action) {
        action.run();
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
