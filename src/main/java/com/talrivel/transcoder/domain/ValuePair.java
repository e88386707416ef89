/*
 * Holds two values fixed at construction and compares them by value, with hashCode built from the
 * same two fields so equal pairs hash alike.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Immutable pair of two values; either may be null.
 */
public class ValuePair<A, B> {
    protected final A first;
    protected final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The check uses getClass rather than instanceof, so a CommandPair never equals a plain
        // ValuePair holding the same values.
        if (o == null || getClass() != o.getClass()) return false;
        ValuePair<?, ?> that = (ValuePair<?, ?>) o;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @NonNull
    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
