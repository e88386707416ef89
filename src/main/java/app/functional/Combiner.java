package app.functional;

import androidx.annotation.P_2;

/**
 * Folds a round's result back into the input for the next round.
 */
public interface Combiner<TInput, TResult> {

	@P_2
	TInput combine(TInput input, TResult transformed);
}
