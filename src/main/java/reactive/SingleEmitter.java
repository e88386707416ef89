package reactive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * SingleUtils reports results through onNotify, of or onError; of accepts null.
 * Only onNotify has no body here; the others go to the SingleUtils helpers.
 */
public interface SingleEmitter<T> {

    default void onError(@NonNull Throwable e) {
        SingleUtils.failWith(this, e);
    }

    void onNotify(@NonNull tasks.TaskChain<T> task);

    default void subscribe(@NonNull CallableTask<T> callable) {
        SingleUtils.runCallable(this, callable);
    }

    default void empty() {
        SingleUtils.succeedEmpty(this);
    }

    default void onStart() {
        SingleUtils.succeedNone(this);
    }

    default void of(@Nullable T t) {
        SingleUtils.succeedWith(this, t);
    }
}
