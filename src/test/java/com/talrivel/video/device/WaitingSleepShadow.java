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
 * clip at once while the timers that start the next clip keep real time.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class WaitingSleepShadow extends ShadowPausedSystemClock {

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
