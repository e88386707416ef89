package com.talrivel.video.device;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * SystemClock.sleep as a device has it: it waits, and the clock has moved at least that far. The
 * host's only moves its clock, so a player that paces its frames by sleeping would run through a
 * clip at once while the timers that start the next clip keep real time. Its elapsedRealtimeNanos
 * moves on as real time does between the test's moves of the clock, as a device's does; the host's
 * stands still, so a player that paces its frames by the time since its first one saw none pass.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class WaitingSleepShadow extends ShadowPausedSystemClock {

    /** The time the clock last read, and the host's real time then. */
    private static long lastNanos;
    private static long lastRealNanos = System.nanoTime();

    @Implementation
    protected static synchronized long elapsedRealtimeNanos() {
        long realNanos = System.nanoTime();
        lastNanos = Math.max(ShadowPausedSystemClock.elapsedRealtimeNanos(), lastNanos + realNanos - lastRealNanos);
        lastRealNanos = realNanos;
        return lastNanos;
    }

    @Implementation
    protected static void sleep(long millis) {
        long until = SystemClock.uptimeMillis() + millis;
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        long now = SystemClock.uptimeMillis();
        if (now < until) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(until - now));
        }
    }
}
