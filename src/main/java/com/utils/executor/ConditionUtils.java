/*
 * Static predicates over a ValueHolder's held value, used by ConditionalValue to implement its
 * ValueHolder methods. Each reads getValue() and tests it for type, equality, membership, an
 * inclusive range or null.
 */
package com.utils.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.ObjectUtils;

// Static checks on the value of a ValueHolder.
public final class ConditionUtils<K> {

    public static boolean isInstanceOf(ValueHolder h, @NonNull Class type) {
        final Object v = h.getValue();
        if (v == null) return false;
        // A Class value is checked as the type it names.
        Class valueClass = v.getClass();
        return type.isAssignableFrom(valueClass == Class.class ? (Class) v : valueClass);
    }
    /**
     * Returns false for a null value or an empty types array. Otherwise each type goes through
     * h.hasType, which in ConditionalValue is isInstanceOf.
     */
    public static boolean isAnyInstance(ValueHolder h, @NonNull Class[] types) {
        final Object v = h.getValue();
        if (v == null) return false;
        for (Class c : types) {
            if (h.hasType(c)) {
                return true;
            }
        }
        return false;
    }

    public static boolean equalsValue(ValueHolder h, @Nullable Object expected) {
        return ObjectUtils.equalsNullSafe(expected, h.getValue());
    }

    /**
     * Each candidate is checked with h.containsValue, which in ConditionalValue is an equality
     * test, so this is true when any candidate equals the value.
     */
    public static boolean containsAny(ValueHolder h, @NonNull Object[] values) {
        final Object v = h.getValue();
        if (v == null) return false;
        for (Object val : values) {
            if (h.containsValue(val)) return true;
        }
        return false;
    }

    /**
     * Both bounds are inclusive and compareTo is called on the bounds. For lo 1, hi 5 and value 5,
     * 1.compareTo(5) is negative and 5.compareTo(5) is zero, so the result is true.
     */
    public static boolean inRange(ValueHolder h, @NonNull Comparable lo, @NonNull Comparable hi) {
        final Object v = h.getValue();
        return v != null
                && lo.compareTo(v) <= 0
                && hi.compareTo(v) >= 0;
    }

    public static boolean isNullOrEmpty(ValueHolder h) {
        final Object v = h.getValue();
        return ObjectUtils.isNullOrSentinel(v);
     }

    /**
     * isNotNull and isPresent make the same check under two names.
     */
    public static boolean isNotNull(ValueHolder h) {
        final Object v = h.getValue();
        return ObjectUtils.isNotNull(v);
    }

    public static boolean isPresent(ValueHolder h) {
        final Object v = h.getValue();
        return ObjectUtils.isNotNull(v);
    }
}
