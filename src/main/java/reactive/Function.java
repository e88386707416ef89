/*
 * One-argument function from T to V, also typed as Reactive of V.
 */
package reactive;

import androidx.annotation.NonNull;

public interface Function<T, V> extends Reactive<V> {
    V apply(@NonNull T t);
}
