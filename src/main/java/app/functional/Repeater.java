/*
 * Runs a mapper repeatedly, feeding each result back through a combiner, and returns the last
 * result.
 */
package app.functional;

public final class Repeater {
	
	private Repeater() {}
	
	public static <TInput, TResult, TException extends Throwable> TResult applyRepeatedly(
			int times,
			TInput input,
			Mapper<TInput, TResult, TException> mapper,
			Combiner<TInput, TResult> combiner) {

		// Below 1 the mapper still runs once and the combiner is never called.
		if (times < 1) {
			return mapper.apply(input);
		}

		TResult result;

		// Runs exactly times rounds, e.g. 3 gives three mapper calls, unless combine returns null
		// first.
		do {

			result = mapper.apply(input);

			input = combiner.combine(input, result);

			if (input == null) {
				break;
			}

		} while ((--times) >= 1);

		return result;
	}
}
