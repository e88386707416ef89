/*
 * Consumer holding a target and an argument; for kinds 0 and 1 both are handed to the accepted
 * BiConsumer through LoadingLruCache.dispatch, which is how LoadingLruCache notifies its listener.
 */
package com.utils.executor;

import reactive.BiConsumer;
import reactive.Consumer;

// kind selects which dispatcher receives the target, the argument and the accepted value
public final class ConsumerAction implements Consumer {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ConsumerAction(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 0: LoadingLruCache.dispatch(target, argument, (BiConsumer) o);return;
            case 1: LoadingLruCache.dispatch(target, argument, (BiConsumer) o);return;
            // Other kinds treat target as the BiConsumer and argument as a TaskMarker, and pass
            // the accepted object as the second argument.
            default: ((BiConsumer) target).accept((TaskMarker) argument, o);
        }
    }
}
