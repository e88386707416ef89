/*
 * Adapts a two-argument callback to a Consumer call: accept casts its first argument to Consumer
 * and passes it the second. kind is stored, but every value takes the same path.
 */
package com.utils.executor;

import reactive.BiConsumer;
import reactive.Consumer;

public final class CallbackAdapter implements BiConsumer {
    public final int kind;

    public CallbackAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object consumer, Object value) {
        switch (this.kind) {
            default:
                ((Consumer) consumer).accept(value);
                return;
        }
    }
}
