/*
 * A Serializable wrapper around one final reference. Whether it actually serialises depends on T.
 */
package com.utils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ValueHolder<T> implements Serializable {

    private final T value;

    public ValueHolder(@NonNull T value) {
        this.value = value;
    }

    public T getValue() {
        return this.value;
    }

}
