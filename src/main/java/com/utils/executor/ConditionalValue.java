/*
 * Evaluates ordered branches against a fixed nullable key. Each branch method builds a Check and
 * passes it to check(). On the first passing test, check() sets the resolved flag and returns
 * presentStep, so that branch's supplier or mapper writes result. After that every check returns
 * absentStep and skips its test. Condition classes call back in through the public static helpers,
 * which forward to ValueHolder methods backed by ConditionUtils. Terminal methods such as get,
 * getOrSupply, getOrThrow and getOrCompute read result and the flag.
 */
package com.utils.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

// Conditional value over a key: the first matching branch marks it resolved
// and sets the result.
class ConditionalValue<K, R>
        implements ValueChain<K, R>, ValueHolder<K> {

    /**
     * Apart from its initial null, written only by setValue, mapType and the getOrSupply and
     * getOrCompute fallbacks.
     */
    private R   result;
    /**
     * Set only by markResolved and never cleared, so at most one branch of a chain stores a
     * result.
     */
    private boolean resolved;
    // ── inner step singletons ──────────────────────────────────
    private final PresentStep  presentStep;
    private final AbsentStep   absentStep;
    // ── state ──────────────────────────────────────────────────
    @Nullable private final K key;

    // ── construction ───────────────────────────────────────────
    ConditionalValue(@Nullable K k) {
        // Both steps are built once per instance and shared by every check; they hold no state
        // besides the outer reference.
        this.presentStep = new PresentStep();
        this.absentStep  = new AbsentStep();

        this.result      = null;
        this.resolved    = false;
        // The key never changes after construction; every condition reads it through getValue().
        this.key         = k;
    }

    // Static helpers used by the condition classes.
    public static boolean hasType(ConditionalValue h, Class t)                     { return h.hasTypeValue(t); }
    /**
     * inRangeStatic and inRangeOrdered both reach ConditionUtils.inRange, so both bounds are
     * inclusive either way.
     */
    public static boolean inRangeStatic(ConditionalValue h, Comparable lo, Comparable hi) { return h.inRangeValue(lo, hi); }
    public static boolean equalsValueStatic(ConditionalValue h, Object e)          { return h.equalsValue(e); }
    public static boolean inRangeOrdered(ConditionalValue h, Comparable lo, Comparable hi) { return h.inRangeOrderedValue(lo, hi); }
    /**
     * Raw-typed write of result, used by PresentStep so the stored value needs no cast to R.
     */
    static void    setValue(ConditionalValue c, Object v)                   { c.result = v; }

    // ── inner step: branch matched ─────────────────────────────
    private class PresentStep implements ChainStep<K, R> {
        @Override
        public ValueChain<K, R> thenSupply(@NonNull Supplier<R> s) {
            // The supplier ignores the key; its value replaces result.
            setValue(ConditionalValue.this, s.get());
            return ConditionalValue.this;
        }

        @Override
        public ValueChain<K, R> thenMap(@NonNull KeyedSupplier<K, R> m) {
            ConditionalValue<K, R> outer = ConditionalValue.this;
            // The mapper receives the key: for key 4 and mapper k -> k * 2, result becomes 8.
            setValue(outer, m.get(outer.getValue()));
            return ConditionalValue.this;
        }
    }

    // ── inner step: branch not matched ────────────────────────
    private class AbsentStep implements ChainStep<K, R> {
        @Override
        public ValueChain<K, R> thenSupply(@NonNull Supplier<R> o) {
            // Unmatched branch: the supplier is never called, so its side effects do not happen.
            return ConditionalValue.this;
        }

        @Override
        public ValueChain<K, R> thenMap(@NonNull KeyedSupplier<K, R> o) {
            return ConditionalValue.this;
        }
    }

    // ── private helpers ────────────────────────────────────────────
    private boolean isUnresolved() { return !resolved; }
    private void    markResolved()  { this.resolved = true; }

    private boolean hasTypeValue(Class type)              { return hasType(type);  }
    private boolean containsObject(Object obj)            { return containsValue(obj); }
    /**
     * Same test as containsObject; both delegate to containsValue.
     */
    private boolean equalsValue(Object obj)               { return containsValue(obj); }
    private boolean containsAny2(Object[] vals)           { return containsAny(vals); }
    private boolean inRangeOrderedValue(Comparable lo, Comparable hi) { return inRange(lo, hi); }
    private boolean inRangeValue(Comparable lo, Comparable hi) { return inRange(lo, hi); }

    /**
     * Passes when any element equals the key, forwarding to containsAny2 and then
     * ConditionUtils.containsAny.
     */
    public static boolean containsAllStatic(ConditionalValue h, Object[] vs) { return h.containsAny2(vs); }
    public static boolean containsObjectStatic(ConditionalValue h, Object o) { return h.containsObject(o); }

    // ── ValueChain factories ───────────────────────────────────────
    @Override
    public ValueChain<K, R> mapValue(@NonNull KeyedSupplier<K, R> m) {
        // Kind 2 of StateCondition tests isPresentValue, so the mapper runs only for a non-null
        // key on an unresolved chain.
        return check(new StateCondition(this, 2))
                .thenMap(m);
    }

    @Override
    public ValueChain<K, R> valueMap(@NonNull K expected, @NonNull KeyedSupplier<K, R> m) {
        // Kind 0 of ValueCondition ends in containsValue, which compares expected with the key
        // through ObjectUtils.equalsNullSafe.
        return check(new ValueCondition(this, expected, 0))
                .thenMap(m);
    }

    @Override
    public <C> ValueChain<K, R>
    mapType(@NonNull Class<C> type, @NonNull KeyedSupplier<C, R> m) {
        // Reads the flag directly instead of going through check(), but keeps the same first-match
        // rule.
        if (!isUnresolved()) return this;
        if (hasType(type)) {
            markResolved();
            // hasType has just checked the key against type, which is what this unchecked cast
            // relies on.
            result = m.get((C) getValue());
        }
        return this;
    }

    @Override
    public ValueChain<K, R> rangeValue(
            @NonNull Comparable<K> lo,
            @NonNull Comparable<K> hi,
            @NonNull KeyedSupplier<K, R> m) {
        // Kind 1 of RangeCondition is inclusive on both ends: key 5 with lo 1 and hi 5 matches,
        // and a null key never does.
        return check(new RangeCondition(this, lo, hi, 1))
                .thenMap(m);
    }

    @Override
    public ValueChain<K, R> orElseGet(@NonNull Supplier<R> s) {
        // Kind 0 of StateCondition calls isResolved(). Here that reports a non-null key, not the
        // resolved field, so this branch fires for any non-null key when no earlier branch
        // matched.
        return check(new StateCondition(this, 0)).thenSupply(s);
    }

    @Override
    public ValueChain<K, R> orSupply(@NonNull Supplier<R> s) {
        // Kind 3 of StateCondition falls to its default case, isEmpty, which asks
        // ObjectUtils.isNullOrSentinel about the key.
        return check(new StateCondition(this, 3)).thenSupply(s);
    }

    @Override
    public ValueChain<K, R> valueSupply(@NonNull K expected, @NonNull Supplier<R> s) {
        return check(new ValueCondition(this, expected, 1)).thenSupply(s);
    }

    @Override
    public <C> ValueChain<K, R>
    typeSupply(@NonNull Class<C> type, @NonNull Supplier<R> s) {
        return check(new ClassCondition(this, type, 2)).thenSupply(s);
    }

    @Override
    public ValueChain<K, R> rangeSupply(
            @NonNull Comparable<K> lo,
            @NonNull Comparable<K> hi,
            @NonNull Supplier<R> s) {
        return check(new RangeCondition(this, lo, hi, 0)).thenSupply(s);
    }

    @Override
    @SafeVarargs
    public final ChainStep<K, R> matchAll(@NonNull K... values) {
        return check(new ClassCondition(this, values, 3));
    }

    @Override
    public ChainStep<K, R> matchPredicate(@NonNull Matcher2<K> predicate) {
        // Once the chain is resolved the predicate is not called, because && short-circuits.
        if (isUnresolved() && predicate.test3(getValue())) {
            markResolved();
            return presentStep;
        }
        return absentStep;
    }

    @Override
    public ChainStep<K, R> check(@NonNull Check condition) {
        // Example: key 7 with rangeValue(1, 10, m) then valueSupply(7, s). The first check passes
        // and stores m.get(7). The second sees resolved set, skips its test and returns
        // absentStep, so s is never called.
        if (isUnresolved() && condition.test()) {
            markResolved();
            return presentStep;
        }
        return absentStep;
    }

    // ── ValueHolder ─────────────────────────────────────────
    @Override public final boolean isPresentValue(){ return ConditionUtils.isNotNull(this); }
    @Override public final boolean containsValue(Object o) { return ConditionUtils.equalsValue(this, o); }
    @Override public final boolean containsAny(Object[] o) { return ConditionUtils.containsAny(this, o); }
    @Override public final boolean isEmpty()         { return ConditionUtils.isNullOrEmpty(this); }
    @Override public final boolean hasType(Class o){ return ConditionUtils.isInstanceOf(this, o); }
    @Override public final boolean matchesAnyType(Class[] o) { return ConditionUtils.isAnyInstance(this, o); }
    /**
     * Reports a non-null key through ConditionUtils.isPresent; it does not read the resolved
     * field.
     */
    @Override public final boolean isResolved()      { return ConditionUtils.isPresent(this); }
    @Override public final boolean inRange(Comparable o, Comparable o2){ return ConditionUtils.inRange(this, o, o2); }

    @Override public ValueChain<K, R> elseSupply(final @NonNull ValueChain.Supplier<R> supplier) {
        // Kind 1 of StateCondition tests for a non-null key.
        return this.check(new StateCondition(this, 1)).thenSupply(supplier);
    }

    @Override public R get() {
        // Returns result whether or not a branch resolved, so an unmatched chain yields null.
        return result;
    }
    @Override public R getOrSupply(final @NonNull ValueChain.Supplier<R> supplier) {
        if (resolved) {
            return result;
        }
        // Stores the supplied value but leaves resolved false. Another call on the same chain
        // therefore calls the supplier again, and later branches can still match.
        return result = supplier.get();
    }
    @Override public R getOrThrow(final @NonNull reactive.Supplier<RuntimeException> exceptionSupplier) {
        if (!resolved) {
            // Throws only when no branch has resolved; a resolved chain whose result is null
            // returns null.
            throw exceptionSupplier.call();
        }
        return result;
    }

    @Override public R getOrCompute(final @NonNull KeyedSupplier<K, R> mapper) {
        if (resolved) {
            return result;
        }
        // As in getOrSupply, resolved stays false; here the mapper also receives the key.
        return result = mapper.get(getValue());
    }

    @Override @Nullable public K getValue(){ return key;}
}
