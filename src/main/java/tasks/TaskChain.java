package tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

/**
 * Outcome of a single-value task: a value (of, or start with no value), nothing (empty) or an
 * error. Consumers are called only when there is a value; orElse runs its task otherwise.
 */
public final class TaskChain<T> {
    private final boolean hasValue;
    @Nullable
    private final T value;
    @Nullable
    private final Throwable error;

    private TaskChain(boolean hasValue, @Nullable T value, @Nullable Throwable error) {
        this.hasValue = hasValue;
        this.value = value;
        this.error = error;
    }

    @NonNull
    public static <T> TaskChain<T> of(@Nullable T value) {
        return new TaskChain<>(true, value, null);
    }

    @NonNull
    public static <T> TaskChain<T> start() {
        return of(null);
    }

    @NonNull
    public static <T> TaskChain<T> empty() {
        return new TaskChain<>(false, null, null);
    }

    @NonNull
    public static <T> TaskChain<T> error(@NonNull Throwable error) {
        return new TaskChain<>(false, null, error);
    }

    public void dispatch(@NonNull Consumer<T> consumer) {
        if (hasValue) {
            consumer.accept(value);
        }
    }

    @NonNull
    public TaskChain<T> onResult(@NonNull Consumer<T> consumer) {
        dispatch(consumer);
        return this;
    }

    public void orElse(@NonNull CompletableEmitter task) {
        if (!hasValue) {
            CompletableUtils.runAndComplete(task);
        }
    }
}
