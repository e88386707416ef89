/*
 * Check comparing a ConditionalValue's key with one expected value.
 */
package com.utils.executor;

// Checks testing a conditional value against an expected value.
public final class ValueCondition implements ValueChain.Check {

    public final int kind;
    public final ConditionalValue source;
    public final Object expected;

    public ValueCondition(ConditionalValue s, Object e, int kind) {
        this.kind = kind; this.source = s; this.expected = e;
    }

    @Override
    public final boolean test() {
        // Both kinds reach ConditionalValue.containsValue, and through it
        // ConditionUtils.equalsValue, so kind does not change the result.
        switch (kind) {
            case 0: return ConditionalValue.equalsValueStatic(source, expected);
            default: return ConditionalValue.containsObjectStatic(source, expected);
        }
    }
}
