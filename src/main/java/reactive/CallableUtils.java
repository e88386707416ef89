/*
 * Static helpers for CallableTask: callSafely returns compute's value, or null after handing a
 * failure to onError, and rethrow re-raises an error.
 */
package reactive;

import androidx.annotation.NonNull;

public final class CallableUtils<T> {

    public static Object callSafely(CallableTask callable) {
        try {
            return callable.compute();
        } catch (Throwable error) {
            // Catching Throwable means Errors reach onError too; if onError itself throws, that
            // throwable escapes callSafely.
            callable.onError(error);
        }
        return null;
    }

    // Rethrows checked exceptions unchanged and wraps any other throwable.
    public static void rethrow(CallableTask callable, @NonNull Throwable error) throws Exception {
        if (error instanceof Exception) {
            throw (Exception) error;
        } else {
            throw new RuntimeException(error);
        }
    }
}
