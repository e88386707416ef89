package reactive;

/**
 * Common parent of the consumer interfaces; it declares no members of its own.
 */
public interface MultiDispatcher {
}
