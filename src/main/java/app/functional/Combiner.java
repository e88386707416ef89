/*
 * Folds a mapped result back into the input for the next round; returning null stops Repeater
 * early.
 */
package app.functional;

import androidx.annotation.Nullable;

public interface Combiner<TInput, TResult> {

	@Nullable
	TInput combine(TInput input, TResult transformed);
}
