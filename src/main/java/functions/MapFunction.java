package functions;

/**
 * Maps one item to a value.
 */
public interface MapFunction<T, R> {
    R apply(T item);
}
