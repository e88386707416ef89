package com.talrivel.video.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Waits for the app's work in tests: runs the main looper while real time passes too, since the
 * app's executors keep real time.
 */
public final class MainLooperRunner {

    private MainLooperRunner() {
    }

    /** Runs the main looper 50 ms a turn until the condition holds, for at most the given turns. */
    public static boolean runUntil(BooleanSupplier condition, int turns) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // The answer that ended the wait is returned: a second look could catch a file mid-write.
        for (int i = 0; i < turns && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
            met = condition.getAsBoolean();
        }
        return met;
    }

    /**
     * Runs the main looper 100 ms a turn until the probe answers (non-null, not false), for at most
     * the given seconds; null when it never does.
     */
    public static <T> T await(Supplier<T> probe, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return null;
    }
}
