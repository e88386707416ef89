/*
 * Runs two actions in sequence on the calling thread; if the first throws, the second never runs.
 */
package runnableutils;

import androidx.annotation.NonNull;

public final class Chain {
    private Chain() {
    }

    /**
     * Runs first, then second.
     */
    public static void chain(@NonNull Runnable first, @NonNull Runnable second) {
        first.run();
        second.run();
    }
}
