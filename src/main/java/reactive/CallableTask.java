/*
 * Callable with an onError hook and compute; its call override drops Callable's checked throws
 * clause.
 */
package reactive;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

public interface CallableTask<T> extends Callable<T> {

    void onError(@NonNull Throwable error);
    T compute();
    @Override
    T call();
}
