/*
 * Three-argument callback with no result, also typed as a MultiDispatcher.
 */
package reactive;

import androidx.annotation.NonNull;

public interface Consumer3<T1, T2, T3> extends MultiDispatcher {
    void accept(@NonNull T1 t, @NonNull T2 t2, @NonNull T3 t3);
}
