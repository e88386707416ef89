/*
 * Check that asks a ConditionalValue about its own key.
 */
package com.utils.executor;

// Zero-argument checks on a conditional value, chosen by kind.
public final class StateCondition implements ValueChain.Check {

    public final int kind;
    public final ConditionalValue state;

    public StateCondition(ConditionalValue s, int kind) {
        this.kind = kind; this.state = s;
    }

    @Override
    public final boolean test() {
        // Kinds 1 and 2 both test for a non-null key. Kind 0 calls isResolved, which in
        // ConditionalValue also checks the key rather than the resolved flag. Other kinds use
        // isEmpty.
        switch (kind) {
            case 0: return state.isResolved();
            case 1: return state.isPresentValue();
            case 2: return state.isPresentValue();
            default: return state.isEmpty();
        }
    }
}
