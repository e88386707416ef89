/*
 * Holds a value that is computed on first get and reused until suspended, using double-checked
 * locking. The volatile suspended flag is read without a lock, while compute, suspendWith and
 * setValue change state only under the instance lock. After suspend, the next get calls the
 * supplier again.
 */
package com.utils.executor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import reactive.Consumer;
import reactive.Supplier;

public class LazyValue<V> {
    private volatile V value;
    private final Supplier<V> supplier;
    private volatile boolean suspended = true;

    public LazyValue(@NonNull Supplier<V> supplier) {
        this.supplier = supplier;
    }

    private void compute() {
        synchronized (this) {
            // Checked again under the lock, so two threads that both saw suspended call the
            // supplier only once.
            if (this.suspended) {
                value = supplier.call();
                suspended = false;
            }
        }
    }

    @NonNull
    public static <T> LazyValue<T> of(@NonNull Supplier<T> supplier) {
        return new LazyValue<>(supplier);
    }

    public final V get() {
        if (suspended) {
            compute();
        }
        // A supplier that returns null still clears suspended, so get returns null without
        // recomputing and isComputed reports false.
        return value;
    }

    public boolean isComputed() {
        return !suspended && value != null;
    }

    public void suspend() {
        suspendWith(null);
    }

    public void suspendWith(@Nullable Consumer<V> callback) {
        if (!suspended) {
            synchronized (this) {
                if (!suspended) {
                    // The dropped value and the callback go to ifBothPresent together with an
                    // adapter that calls callback.accept(value).
                    TaskExecutor.ifBothPresent(
                            callback,
                            value,
                            new CallbackAdapter(1));
                    value = null;
                    suspended = true;
                }
            }
        }
    }

    public void setValue(V val) {
        synchronized (this) {
            this.value = val;
            // Marks the value as computed even when val is null, so get will not call the
            // supplier.
            suspended = false;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return suspended
                ? "suspended"
                : String.valueOf(value);
    }
}
