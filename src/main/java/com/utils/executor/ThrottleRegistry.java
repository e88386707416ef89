package com.utils.executor;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.utils.Log;
import com.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ThrottleRegistry {

    private static final LruCache2<String, ThrottledRunner> cache = new LruCache2<>((String k) -> new ThrottledRunner(StringUtils.intern(k)));

    @NonNull
    public static ThrottledRunner getThrottle(@NonNull String name) {
        return cache.get(StringUtils.intern(name));
    }

    private static void purgeExpired() {
        long now = SystemClock.uptimeMillis();
        int removed = 0;
        synchronized(cache) {
            // Iterates a copy of the keys so entries can be removed inside the loop.
            for (String key : new ArrayList<>(cache.keys())) {
                ThrottledRunner throttle = cache.get(key);
                // Only runners with no pending task that ran more than their interval ago are
                // dropped. Holding the runner's lock keeps queue from adding a task between the
                // check and cancelCurrent.
                synchronized (throttle) {
                    if (throttle.isReady(now)) {
                        throttle.cancelCurrent();
                        cache.remove(key);
                        Log.verbose(ThrottledRunner.TAG, "Purge task: ", key);
                        removed++;
                    }
                }
            }
        }
        // Cancelled tasks are purged from the shared timer only when something was removed.
        if (removed > 0) {
            Log.verbose(ThrottledRunner.TAG, "Purged throttle tasks: ", removed, "; left: ", cache.size());
            ThrottledRunner.startTimer();
        }
    }

    public static void purge() {
        purgeExpired();
    }
}
