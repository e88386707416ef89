/*
 * Check that tests a ConditionalValue's key against a lower and an upper bound.
 */
package com.utils.executor;

// Range checks on a conditional value.
public final class RangeCondition implements ValueChain.Check {

    public final int kind;
    public final ConditionalValue s;
    public final Comparable lo;
    public final Comparable hi;

    public RangeCondition(ConditionalValue s, Comparable lo, Comparable hi, int kind) {
        this.kind = kind; this.s = s; this.lo = lo; this.hi = hi;
    }

    @Override
    public final boolean test() {
        // Both kinds end in ConditionUtils.inRange, so the bounds are inclusive either way: key 10
        // with lo 1 and hi 10 passes.
        switch (kind) {
            case 0: return ConditionalValue.inRangeOrdered(s, lo, hi);
            default: return ConditionalValue.inRangeStatic(s, lo, hi);
        }
    }
}
