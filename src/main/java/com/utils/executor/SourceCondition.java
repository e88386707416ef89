/*
 * State condition used by OptionalChain: kind 1 tests isEmpty, kind 2 tests isPresentValue, and
 * every other kind, including 0 and 3, tests isResolved.
 */
package com.utils.executor;

// kind selects which state check of the target is evaluated
public final class SourceCondition implements ConditionBuilder.Condition {
    public final int kind;
    public final OptionalChain target;

    public SourceCondition(OptionalChain target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean test() {
        switch (kind) {
            case 0: return target.isResolved();
            case 1: return target.isEmpty();
            case 2: return target.isPresentValue();
            default: return target.isResolved();
        }
    }
}
