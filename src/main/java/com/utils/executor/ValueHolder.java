/*
 * Read access to a nullable held value plus predicates on it. ConditionalValue implements each
 * predicate by delegating to ConditionUtils with itself as the holder.
 */
package com.utils.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// Access to a held value plus checks against it.
interface ValueHolder<K> {
    boolean isResolved();

    boolean isEmpty();

    boolean isPresentValue();

    boolean containsValue(@Nullable K check);

    boolean matchesAnyType(@NonNull Class<?>[] types);

    boolean containsAny(@NonNull K[] vals);

    @Nullable K getValue();

    <C> boolean hasType(@NonNull Class<C> type);

    boolean inRange(@NonNull Comparable<K> lo, @NonNull Comparable<K> hi);
}
