/*
 * Static helpers for null checks that also treat NullValue.INSTANCE as null, unchecked casts,
 * copying an object through a Gson JSON round trip, equality with custom comparers, and combining
 * hash codes.
 */
package com.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import reactive.BiFunction;

public class ObjectUtils {

    @Nullable
    public static <T> T castOrNull(@Nullable Object o) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // uses the result, not here.
        return isNullOrSentinel(o) ? null : (T) o;
    }

    @NonNull
    public static <T> T castOrThrow(@Nullable Object o) {
        if (isNullOrSentinel(o)) {
            throw new IllegalArgumentException("Cast null object");
        }

        return (T) o;
    }

    @NonNull
    public static <T> T requireNonNull(@Nullable T o, @NonNull String property) {
        if (o == null) throw new IllegalArgumentException(property + " is null");
        return o;
    }

    @NonNull
    public static <T> T deepCopy(@NonNull T source) {
        // Uses the runtime class, so a subclass instance is rebuilt as that subclass. Transient
        // fields are not carried over, since Gson skips them.
        return copyViaJson(source, ClassUtils.castUnchecked(source.getClass()));
    }

    @NonNull
    public static <T> T copyViaJson(@NonNull T source, @NonNull Class<T> type) {
        // Primitive and enum types skip the round trip and return the same object.
        if (!type.isPrimitive() && !type.isEnum()) {
            String serialized = ConvertUtils.getGson().toJson(source);
            source = ClassUtils.castUnchecked(ConvertUtils.getGson().fromJson(serialized, type));
        }

        return source;
    }

    public static <T> boolean equalsNullSafe(@Nullable T first, @Nullable T second) {
        return first == second || first != null && first.equals(second);
    }

    public static <T> boolean equalsWith(@Nullable T first, @Nullable Object second, @NonNull BiFunction<T, T, Boolean> custom) {
        if (first == second) return true;
        if (first == null || second == null) return false;
        // Requires an exact class match: a subclass instance never equals a superclass instance
        // here, whatever custom would return.
        if (second.getClass() != first.getClass()) return false;

        return custom.apply(first, (T) second);
    }

    public static long hashLong(@NonNull Object... values) {
        long result = 0;
        for (Object value : values) {
            long valueHash = value != null ? value.hashCode() : 0;
            // Uses the 31-multiplier scheme of List.hashCode, with null counting as 0. For
            // example, (1, 2) gives 31·1 + 2 = 33.
            result = 31 * result + valueHash;
        }

        return Math.abs(result);
    }

    public static int hashInt(@NonNull Object... values) {
        long hash = hashLong(values);
        // Folds the high 32 bits into the low ones before taking the absolute value.
        return Math.abs((int) (hash ^ (hash >>> 32)));
    }

    public static int hashChar(@NonNull Object... values) {
        long hash = hashInt(values);
        // Folds again and masks to 16 bits, so the result lies in 0..65535.
        return Math.abs((int) (hash ^ (hash >>> 16))) & 0xFFFF;
    }

    @NonNull
    public static <T> T defaultIfNull(@Nullable T value, @NonNull T def) {
        if (isNullOrSentinel(value)) return def;
        return value;
    }

    public static <T> boolean isNullOrSentinel(@Nullable T value) {
        return value == null || NullValue.INSTANCE.equals(value);
    }

    public static <T> boolean isNotNull(@Nullable T value) {
        return value != null;
    }

    public static <T1, T2> boolean bothNotNull(@Nullable T1 first, @Nullable T2 second) {
        return first != null && second != null;
    }

    public static <T1, T2, T3> boolean allNotNullTriple(@Nullable T1 first, @Nullable T2 second, @Nullable T3 third) {
        return first != null && second != null && third != null;
    }

    /**
     * An empty argument list returns true.
     */
    public static <T> boolean allNotNull(@NonNull T... values) {
        for (T value : values) {
            if (value == null) return false;
        }

        return true;
    }

    public static <T> boolean isNull(@Nullable T value) {
        return value == null;
    }

}
