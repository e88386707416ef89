/*
 * Condition used by OptionalChain for type checks, and also usable as a ValueChain.Check; classes
 * holds a Class array, a single Class or an Object array, depending on kind.
 */
package com.utils.executor;

import java.io.Serializable;

// kind selects which type or content check of the target is evaluated
public final class ClassCondition implements ConditionBuilder.Condition, ValueChain.Check {

    public final int kind;
    public final Serializable classes;
    public final ValueHolder target;

    public ClassCondition(ValueHolder target, Serializable classes, int kind) {
        this.kind = kind;
        this.target = target;
        this.classes = classes;
    }

    @Override
    public boolean test() {
        switch (kind) {
            // Kinds 0 and 1 cast target to OptionalChain and the others cast it to
            // ConditionalValue; a kind that does not fit the target's runtime type or the shape of
            // classes fails with ClassCastException.
            case 0: return OptionalChain.matchesAnyTypeStatic((OptionalChain) target, (Class[]) classes);
            case 1: return OptionalChain.hasTypeStatic((OptionalChain) target, (Class) classes);
            case 2: return ConditionalValue.hasType((ConditionalValue) target, (Class) classes);
            default: return ConditionalValue.containsAllStatic((ConditionalValue) target, (Object[]) classes);
        }
    }
}
