/*
 * Member-free interface parameterized by a result type V, extended by Function and BiFunction.
 */
package reactive;

public interface Reactive<V> {
}
