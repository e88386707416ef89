/*
 * Helpers behind SingleEmitter's default methods: each builds a tasks.TaskChain with start, error,
 * empty or of, then passes it to onNotify. runCallable sends call's result to of, or any throwable
 * to onError. wrap adapts a Consumer into an emitter whose onNotify dispatches the chain to that
 * consumer.
 */
package reactive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SingleUtils<T> {

    public static void succeedEmpty(SingleEmitter emitter) {
        tasks.TaskChain continuationChain = tasks.TaskChain.start();
        emitter.onNotify(continuationChain);
    }

    public static void failWith(SingleEmitter emitter, @NonNull Throwable error) {
        tasks.TaskChain continuation = tasks.TaskChain.error(error);
        emitter.onNotify(continuation);
    }

    public static void runCallable(SingleEmitter emitter, @NonNull CallableTask callable) {
        try {
            Object result = callable.call();
            // Because of sits inside the try, a throw from of or from its onNotify is also routed
            // to onError.
            emitter.of(result);
        } catch (Throwable error) {
            emitter.onError(error);
        }
    }

    public static void succeedNone(SingleEmitter emitter) {
        tasks.TaskChain continuation = tasks.TaskChain.empty();
        emitter.onNotify(continuation);
    }

    public static void succeedWith(SingleEmitter emitter, @Nullable Object result) {
        tasks.TaskChain continuation = tasks.TaskChain.of(result);
        emitter.onNotify(continuation);
    }

    @NonNull
    public static <V> SingleEmitter<V> wrap(@NonNull Consumer<V> task) {
        return chain -> consume(task, chain);
    }

    public static void consume(Consumer consumer, tasks.TaskChain task) {
        task.dispatch(consumer);
    }
}
