/*
 * Two-argument callback returning nothing, also typed as a MultiDispatcher.
 */
package reactive;

import androidx.annotation.NonNull;

public interface BiConsumer<T1,T2> extends MultiDispatcher {
    void accept(@NonNull T1 t1, @NonNull T2 t2);
}
