/*
 * Maps one input to one result; Repeater calls it once per round.
 */
package app.functional;

public interface Mapper<TInput, TResult, TException extends Throwable> {

	public TResult apply(TInput element) ;
}
