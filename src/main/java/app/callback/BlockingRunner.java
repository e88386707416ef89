package app.callback;

import androidx.annotation.k0_2;

/**
 * runBlocking declares its own type parameter, so one runner can return a different result type on
 * each call.
 */
@k0_2
public interface BlockingRunner {

    <T> T runBlocking(Work<T> work);

    /**
     * Work has a single abstract method, so callers may pass a lambda or method reference.
     */
    interface Work<T> {
        T run();
    }
}
