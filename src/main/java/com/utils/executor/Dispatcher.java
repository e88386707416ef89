/*
 * Base dispatcher that drops actions given to dispatch or dispatchSync and reports that it is not
 * immediate; subclasses each run one kind of action.
 */
package com.utils.executor;

import androidx.annotation.NonNull;

public class Dispatcher {
    static final Dispatcher INSTANCE = new Dispatcher();

    public void dispatch(@NonNull Runnable action) { }

    public void dispatchSync(@NonNull Runnable action) { }

    public boolean isImmediate() {
        return false;
    }
}
