/*
 * Single-method callback taking one non-null argument of type T.
 */
package com.utils.executor;

import androidx.annotation.NonNull;

public interface Consumer<T> {
    void accept(@NonNull T args);
}
