package reactive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * SingleUtils reports results through onNotify, of or onError; of accepts null.
 */
public interface SingleEmitter<T> {

    void onError(@NonNull Throwable e);
    void onNotify(@NonNull tasks.TaskChain<T> task);
    void subscribe(@NonNull CallableTask<T> callable);
    void empty();
    void onStart();
    void of(@Nullable T t);
}
