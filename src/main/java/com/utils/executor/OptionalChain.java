/*
 * First-match-wins branching over one nullable value. Most matching methods wrap their test in a
 * condition object (ClassCondition, ComparableCondition, ObjectCondition, ArrayCondition or
 * SourceCondition) and pass it to matchCondition. matchCondition tests it only while canContinue
 * holds; on success it marks the chain finished and returns the running step, otherwise it returns
 * the no-op step. The caller's thenRun or thenAccept on that step then runs or skips the branch.
 * After one branch matches, later branches are skipped unless reset has set forced. The public
 * static helpers give the condition classes a way to call the private checks.
 */
package com.utils.executor;

import reactive.Supplier;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class OptionalChain<T> implements ConditionBuilder<T>, ValueHolder<T> {

    /**
     * Returned when a branch is skipped or fails; both methods ignore their argument and return
     * the outer chain so the fluent calls continue.
     */
    private class NoOpChain implements ResultStep<T> {
        @Override
        public ConditionBuilder<T> thenRun(@NonNull Action action) {
            // No operation
            return OptionalChain.this;
        }

        @Override
        public ConditionBuilder<T> thenAccept(@NonNull ValueConsumer<T> consumer) {
            // No operation
            return OptionalChain.this;
        }
    }

    /**
     * Returned after a match; it runs the action, or passes the held value to the consumer, and
     * then returns the outer chain.
     */
    private class RunChain implements ResultStep<T> {
        @Override
        public ConditionBuilder<T> thenRun(@NonNull Action action) {
            action.run();
            return OptionalChain.this;
        }

        @Override
        public ConditionBuilder<T> thenAccept(@NonNull ValueConsumer<T> consumer) {
            consumer.accept(getValue());
            return OptionalChain.this;
        }
    }

    /**
     * Both steps are created once per chain and reused for every branch, so they hold no state of
     * their own.
     */
    private final OptionalChain<T>.RunChain someChain = new RunChain();
    private final OptionalChain<T>.NoOpChain noneChain = new NoOpChain();
    private final @Nullable T value;
    /**
     * Set only by reset and never cleared, so once a chain is reset, every later branch whose test
     * passes runs.
     */
    private boolean forced = false;
    /**
     * Set by the first successful match; onMatch, onMiss and runAction act only while it is still
     * false, that is, when no branch has matched.
     */
    private boolean finished = false;

    OptionalChain(@Nullable T value) {
        this.value = value;
    }

    @Override
    @Nullable
    public T getValue() {
        return this.value;
    }

    @Override
    public boolean matchesAnyType(Class[] types) {
        return ConditionUtils.isAnyInstance(this, types);
    }

    private boolean matchesTypes(Class[] types) {
        return matchesAnyType(types);
    }

    public static boolean matchesAnyTypeStatic(OptionalChain chain, Class[] types) {
        return chain.matchesTypes(types);
    }

    @Override
    public boolean hasType(Class type) {
        return ConditionUtils.isInstanceOf(this, type);
    }

    private boolean hasTypeCheck(Class type) {
        return hasType(type);
    }

    public static boolean inRangeStatic(OptionalChain chain, Comparable first, Comparable second) {
        return chain.inRangeFallback(first, second);
    }

    @Override
    public boolean inRange(Comparable from, Comparable to) {
        return ConditionUtils.inRange(this, from, to);
    }

    private boolean containsValueCheck(Object obj) {
        return containsValue(obj);
    }

    private boolean containsValueFallback(Object obj) {
        return containsValue(obj);
    }

    public static boolean containsValueStatic(OptionalChain chain, Object obj) {
        return chain.containsValueCheck(obj);
    }

    public static boolean hasTypeStatic(OptionalChain chain, Class type) {
        return chain.hasTypeCheck(type);
    }

    public static boolean inRangeStaticAlt(OptionalChain chain, Comparable first, Comparable second) {
        return chain.inRangeCheck(first, second);
    }

    private boolean inRangeCheck(Comparable first, Comparable second) {
        return inRange(first, second);
    }

    private boolean inRangeFallback(Comparable first, Comparable second) {
        return inRange(first, second);
    }

    public static boolean containsValueStaticAlt(OptionalChain chain, Object obj) {
        return chain.containsValueFallback(obj);
    }

    @Override
    public boolean containsValue(Object obj) {
        return ConditionUtils.equalsValue(this, obj);
    }

    @Override
    public boolean containsAny(Object[] values) {
        return ConditionUtils.containsAny(this, values);
    }

    private boolean containsAnyCheck(Object[] values) {
        return containsAny(values);
    }

    private boolean containsAnyFallback(Object[] values) {
        return containsAny(values);
    }

    public static boolean containsAnyStatic(OptionalChain chain, Object[] values) {
        return chain.containsAnyCheck(values);
    }

    public static boolean containsAnyStaticAlt(OptionalChain chain, Object[] values) {
        return chain.containsAnyFallback(values);
    }

    @Override
    public boolean isResolved() {
        return ConditionUtils.isPresent(this);
    }

    @Override
    public boolean isPresentValue() {
        return ConditionUtils.isNotNull(this);
    }

    @Override
    public boolean isEmpty() {
        return ConditionUtils.isNullOrEmpty(this);
    }

    @Override
    public <C> ConditionBuilder<T> typeAction(@NonNull Class<C> type, @NonNull Action action) {
        // Kind 1 makes ClassCondition call hasType with this single Class.
        return matchCondition(new ClassCondition(this, type, 1)).thenRun(action);
    }

    @Override
    public <C> ConditionBuilder<T> matchType(@NonNull Class<C> type, @NonNull ValueConsumer<C> consumer) {
        // Tests inline instead of through matchCondition so the value can be handed over as C; the
        // unchecked cast depends on hasType having passed.
        if (canContinue() && hasType(type)) {
            markFinished();
            consumer.accept((C) getValue());
        }
        return this;
    }

    @Override
    public ResultStep<T> matchPredicate(@NonNull ValuePredicate<T> predicate) {
        // Same gating as matchCondition, but the test is the caller's predicate applied to the
        // held value.
        if (canContinue() && predicate.test(getValue())) {
            markFinished();
            return someChain;
        }
        return noneChain;
    }

    @Override
    public ConditionBuilder<T> rangeMatch(@NonNull Comparable<T> from, @NonNull Comparable<T> to, @NonNull ValueConsumer<T> consumer) {
        // rangeMatch uses kind 1 and rangeAction uses kind 0; the two kinds reach inRange through
        // different private helpers and give the same result.
        return matchCondition(new ComparableCondition(this, from, to, 1)).thenAccept(consumer);
    }

    @Override
    public ConditionBuilder<T> valueAction(@NonNull T value, @NonNull Action action) {
        return matchCondition(new ObjectCondition(this, value, 0)).thenRun(action);
    }

    @Override
    public ConditionBuilder<T> matchValue(@NonNull T value, @NonNull ValueConsumer<T> consumer) {
        return matchCondition(new ObjectCondition(this, value, 1)).thenAccept(consumer);
    }

    @Override
    public ConditionBuilder<T> rangeAction(@NonNull Comparable<T> from, @NonNull Comparable<T> to, @NonNull Action action) {
        return matchCondition(new ComparableCondition(this, from, to, 0)).thenRun(action);
    }

    @Override
    @SafeVarargs
    public final ResultStep<T> matchAll(@NonNull T... values) {
        // Kind 0 makes ArrayCondition test ConditionUtils.containsAny, which is the same test
        // matchValues uses through kind 1.
        return matchCondition(new ArrayCondition(this, values, 0));
    }

    @Override
    public ConditionBuilder<T> matchValues(@NonNull ValueConsumer<T> consumer, @NonNull T... values) {
        return matchCondition(new ArrayCondition(this, values, 1)).thenAccept(consumer);
    }

    @Override
    public ResultStep<T> matchTypes(@NonNull Class<?>... types) {
        return matchCondition(new ClassCondition(this, types, 0));
    }

    @Override
    public ConditionBuilder<T> thenConsume(@NonNull ValueConsumer<T> consumer) {
        // Kind 0 tests isResolved; andAction's kind 3 falls to SourceCondition's default and tests
        // isResolved as well.
        return matchCondition(new SourceCondition(this, 0)).thenAccept(consumer);
    }

    @Override
    public ConditionBuilder<T> andAction(@NonNull Action action) {
        return matchCondition(new SourceCondition(this, 3)).thenRun(action);
    }

    @Override
    public ConditionBuilder<T> orElseAction(@NonNull Action action) {
        // Kind 1 tests isEmpty, which is backed by ConditionUtils.isNullOrEmpty.
        return matchCondition(new SourceCondition(this, 1)).thenRun(action);
    }

    @Override
    public ConditionBuilder<T> finallyAction(@NonNull Action action) {
        // Kind 2 tests isPresentValue, which is backed by ConditionUtils.isNotNull.
        return matchCondition(new SourceCondition(this, 2)).thenRun(action);
    }

    @Override
    public void onMatch(@NonNull ValueConsumer<T> consumer) {
        if (!finished) {
            consumer.accept(getValue());
        }
    }

    @Override
    public void onMiss(@NonNull Supplier<RuntimeException> exceptionSupplier) {
        if (!finished) {
            // Throws the supplied exception only when no branch has matched; after a match it
            // returns normally.
            throw exceptionSupplier.call();
        }
    }

    @Override
    public ConditionBuilder<T> reset() {
        // Leaves finished as it is; forced alone makes canContinue true from now on, so later
        // branches are tested even after a match.
        forced = true;
        return OptionalChain.this;
    }

    @Override
    public void runAction(@NonNull Action action) {
        if (!finished) {
            action.run();
        }
    }

    @Override
    public ResultStep<T> matchCondition(@NonNull Condition condition) {
        // When the chain is finished and not forced, condition.test is never evaluated. Example:
        // with value 5, rangeAction(1, 10, a) matches and runs a, and a following matchValue(5, c)
        // returns the no-op step, so c never runs unless reset came in between.
        if (canContinue() && condition.test()) {
            markFinished();
            return someChain;
        }
        return noneChain;
    }

    private boolean canContinue() {
        return !this.finished || this.forced;
    }

    private void markFinished() {
        this.finished = true;
    }
}
