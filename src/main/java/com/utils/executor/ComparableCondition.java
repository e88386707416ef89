/*
 * Range condition built by OptionalChain, where rangeAction passes kind 0 and rangeMatch passes
 * kind 1; both paths reach OptionalChain.inRange with first as from and second as to.
 */
package com.utils.executor;

// kind selects which range check of the target is evaluated
public final class ComparableCondition implements ConditionBuilder.Condition {
    public final int kind;
    public final Comparable first;
    public final Comparable second;
    public final OptionalChain target;

    public ComparableCondition(OptionalChain target, Comparable first, Comparable second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean test() {
        switch (kind) {
            case 0: return OptionalChain.inRangeStaticAlt(target, first, second);
            default: return OptionalChain.inRangeStatic(target, first, second);
        }
    }
}
