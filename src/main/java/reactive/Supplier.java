/*
 * No-argument producer of a V whose call declares no checked exceptions.
 */
package reactive;

public interface Supplier<V> {
    V call();
}
