package com.utils.executor;

import java.lang.ref.WeakReference;

import reactive.Function;

// Maps a value by kind: unwraps a WeakReference, forwards to TaskExecutor,
// or wraps a String in a ThrottledRunner.
public final class MappingFunction implements Function {

    public final int kind;

    public MappingFunction(int kind) { this.kind = kind; }

    @Override
    public final Object apply(Object value) {
        switch (kind) {
            case 0:
                // Null once the referent is collected; a value that is not a WeakReference throws
                // ClassCastException.
                return ((WeakReference<?>) value).get();
            case 1:
                return value;
            case 2:
                return value;
            default:
                // Any kind above 2, or negative, lands here, and the value must be a String.
                return new ThrottledRunner((String) value);
        }
    }
}
