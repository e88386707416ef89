/*
 * Condition that OptionalChain tests for array membership; kind 0 calls containsAnyStatic and any
 * other kind calls containsAnyStaticAlt, and both end in the chain's containsAny over the stored
 * values.
 */
package com.utils.executor;

// kind selects which array check of the target is evaluated
public final class ArrayCondition implements ConditionBuilder.Condition {

    public final int kind;
    public final Object[] values;
    public final OptionalChain target;

    public ArrayCondition(OptionalChain target, Object[] values, int kind) {
        this.kind = kind;
        this.target = target;
        this.values = values;
    }

    @Override
    public boolean test() {
        switch (kind) {
            case 0: return OptionalChain.containsAnyStatic(target, values);
            default: return OptionalChain.containsAnyStaticAlt(target, values);
        }
    }
}
