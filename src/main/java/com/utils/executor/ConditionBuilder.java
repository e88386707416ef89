/*
 * Declares a fluent builder that tests a value of type T and runs actions on matches. Methods
 * returning ResultStep carry only the test and leave the action to thenRun or thenAccept. The
 * other methods take the test and the action together and return the builder for further chaining.
 */
package com.utils.executor;

import androidx.annotation.NonNull;

// Chainable conditional actions on a value.
public interface ConditionBuilder<T> {

    /**
     * Action ignores the value, ValueConsumer receives it, and ValuePredicate decides a match from
     * it.
     */
    interface Action {
        void run();
    }

    interface ValueConsumer<T> {
        void accept(T value);
    }

    interface ValuePredicate<T> {
        boolean test(T value);
    }

    // ── Result step ──────────────────────────────────────────────

    interface ResultStep<T> {
        /**
         * thenRun takes an Action that ignores the value and thenAccept takes a consumer of it;
         * both return the builder so chaining continues.
         */
        ConditionBuilder<T> thenRun(@NonNull Action action);

        ConditionBuilder<T> thenAccept(@NonNull ConditionBuilder.ValueConsumer<T> consumer);
    }

    // ── Fluent interface ─────────────────────────────────────────

    ConditionBuilder<T>
    andAction(@NonNull Action action);

    ResultStep<T> matchAll(@NonNull T... values);

    ConditionBuilder<T>
    matchValue(@NonNull T value,
               @NonNull ValueConsumer<T> consumer);

    ConditionBuilder<T>
    matchValues(@NonNull ValueConsumer<T> consumer,
                @NonNull T... values);

    ConditionBuilder<T>
    thenConsume(@NonNull ValueConsumer<T> consumer);

    ConditionBuilder<T>
    rangeAction(@NonNull Comparable<T> lo,
                @NonNull Comparable<T> hi,
                @NonNull Action action);

    /**
     * Takes a no-argument Condition, so its test can depend on state other than the value.
     */
    ResultStep<T> matchCondition(@NonNull final Condition condition);

    ConditionBuilder<T>
    valueAction(@NonNull T value,
                @NonNull Action action);

    ResultStep<T>
    matchTypes(@NonNull Class<?>... types);

    ConditionBuilder<T>
    orElseAction(@NonNull Action action);

    /**
     * onMiss and onMatch return void, so they end a chain; onMiss takes a supplier of the
     * RuntimeException rather than an exception instance.
     */
    void
    onMiss(@NonNull reactive.Supplier<RuntimeException> supplier);

    void
    onMatch(@NonNull ConditionBuilder.ValueConsumer<T> consumer);

    ConditionBuilder<T>
    finallyAction(@NonNull Action action);

    ConditionBuilder<T> reset();

    void runAction(@NonNull Action a);

    ResultStep<T> matchPredicate(@NonNull ValuePredicate<T> predicate);

    ConditionBuilder<T>
    rangeMatch(@NonNull Comparable<T> lo,
               @NonNull Comparable<T> hi,
               @NonNull ValueConsumer<T> consumer);

    <C> ConditionBuilder<T>
    typeAction(@NonNull Class<C> type,
               @NonNull Action action);

    <C> ConditionBuilder<T>
    matchType(@NonNull Class<C> type,
              @NonNull ValueConsumer<C> consumer);

    /**
     * Zero-argument test used by matchCondition.
     */
    interface Condition {
        boolean test();
    }
}
