package functions;

/**
 * Yes/no test of one item.
 */
public interface Condition<T> {
    boolean matches(T item);
}
