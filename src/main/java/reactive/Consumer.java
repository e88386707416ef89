/*
 * Single-argument callback returning nothing, also typed as a MultiDispatcher.
 */
package reactive;

import androidx.annotation.NonNull;

public interface Consumer<T> extends MultiDispatcher {
    void accept(@NonNull T t);
}
