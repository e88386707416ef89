/*
 * Two-argument function producing a V, also typed as Reactive of V.
 */
package reactive;

import androidx.annotation.NonNull;

public interface BiFunction<T1, T2, V> extends Reactive<V> {

    V apply(@NonNull T1 t1, @NonNull T2 t2);
}
