/*
 * Fluent contract for picking a result R from a key K. Each branch method pairs a test with either
 * a Supplier that ignores the key or a KeyedSupplier that receives it. It returns the chain so
 * branches can be strung together, and get-style methods end the chain. Methods returning
 * ChainStep separate the test from the result, so the caller chooses thenSupply or thenMap.
 */
package com.utils.executor;

import androidx.annotation.NonNull;

// Chainable conditional computation of a value from a key.
public interface ValueChain<K, R> {

    // ── Dispatch step ──────────────────────────────────────────────────────

    // Step returned by a condition; supplies or maps the value for the branch.
    interface ChainStep<K, R> {
        /**
         * In ConditionalValue a matched step stores supplier.get() as the result; an unmatched
         * step never calls the supplier.
         */
        ValueChain<K, R> thenSupply(@NonNull Supplier<R> supplier);

        ValueChain<K, R> thenMap(@NonNull ValueChain.KeyedSupplier<K, R> mapper);
    }

    /**
     * Receives the key, so the result can depend on it; the plain Supplier below does not.
     */
    interface KeyedSupplier<K, R> {
        R get(K value);
    }

    interface Supplier<R> {
        R get();
    }

    R get();

    ValueChain<K, R> elseSupply(@NonNull Supplier<R> supplier);

    R getOrSupply(@NonNull Supplier<R> supplier);

    /**
     * Uses reactive.Supplier, whose call() produces the exception that ConditionalValue throws
     * when no branch has resolved.
     */
    R getOrThrow(@NonNull reactive.Supplier<RuntimeException> supplier);

    R getOrCompute(@NonNull KeyedSupplier<K, R> mapper);

    ValueChain<K, R> orSupply(@NonNull Supplier<R> supplier);

    ValueChain<K, R> mapValue(@NonNull KeyedSupplier<K, R> mapper);

    <C> ValueChain<K, R> mapType(@NonNull Class<C> type,
                             @NonNull ValueChain.KeyedSupplier<C, R> mapper);

    ValueChain<K, R> rangeValue(@NonNull Comparable<K> lo,
                                @NonNull Comparable<K> hi,
                                @NonNull ValueChain.KeyedSupplier<K, R> mapper);

    ValueChain<K, R> orElseGet(@NonNull Supplier<R> supplier);

    ChainStep<K, R> matchAll(@NonNull K... values);

    /**
     * Unlike check, the test receives the key as its argument.
     */
    ChainStep<K, R> matchPredicate(@NonNull Matcher2<K> predicate);

    ValueChain<K, R> rangeSupply(@NonNull Comparable<K> lo,@NonNull Comparable<K> hi, @NonNull Supplier<R> supplier);

    <C> ValueChain<K, R> typeSupply(@NonNull Class<C> type, @NonNull Supplier<R> supplier);

    ValueChain<K, R> valueMap(@NonNull K expected, @NonNull ValueChain.KeyedSupplier<K, R> mapper);

    ValueChain<K, R> valueSupply(@NonNull K expected, @NonNull Supplier<R> supplier);

    // Evaluates a prepared Check against this instance's state.
    ChainStep<K, R> check(@NonNull Check condition);

    // ── Predicate interfaces ───────────────────────────────────────────────

    interface Matcher2<K> {
        /**
         * Called with the key by matchPredicate.
         */
        boolean test3(K arg);
    }

    // Conditions passed to check()
    interface Check {
        /**
         * Takes no argument; implementations such as RangeCondition hold their own reference to
         * the value they test.
         */
        boolean test();
    }
}
