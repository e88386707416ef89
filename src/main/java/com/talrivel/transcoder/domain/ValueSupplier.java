/*
 * Generic supplier that returns a value of type T and takes no arguments.
 */
package com.talrivel.transcoder.domain;

public interface ValueSupplier<T> {

    T get();
}
