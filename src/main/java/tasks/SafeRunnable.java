package tasks;

import androidx.annotation.NonNull;

import com.utils.executor.TaskExecutor;

import reactive.CompletableEmitter;

public final class SafeRunnable {
    private SafeRunnable() {
    }

    /**
     * A task that runs the action and logs whatever it throws instead of passing it on.
     */
    @NonNull
    public static CompletableEmitter wrap(@NonNull Runnable action) {
        return () -> TaskExecutor.runSafely(action::run);
    }
}
