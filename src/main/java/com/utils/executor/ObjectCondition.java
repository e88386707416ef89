/*
 * Equality condition built by OptionalChain, where valueAction passes kind 0 and matchValue passes
 * kind 1; both paths end in containsValue, which compares the chain's value with the stored value
 * through ConditionUtils.equalsValue.
 */
package com.utils.executor;

// kind selects which value check of the target is evaluated
public final class ObjectCondition implements ConditionBuilder.Condition {

    public final int kind;
    public final Object value;
    public final OptionalChain target;

    public ObjectCondition(OptionalChain target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public boolean test() {
        switch (kind) {
            case 0: return OptionalChain.containsValueStatic(target, value);
            default: return OptionalChain.containsValueStaticAlt(target, value);
        }
    }
}
