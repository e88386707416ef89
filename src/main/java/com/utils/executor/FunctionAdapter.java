package com.utils.executor;

import reactive.BiFunction;
import reactive.Function;

/**
 * Adapts a two-argument function to Function by passing the fixed TaskMarker with each input to
 * the function.
 */
public final class FunctionAdapter implements Function {
    public final BiFunction function;
    public final TaskMarker source;

    public FunctionAdapter(TaskMarker source, BiFunction function) {
        this.function = function;
        this.source = source;
    }

    @Override
    public Object apply(Object o) {
        return function.apply(source, o);
    }
}
