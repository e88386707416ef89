/*
 * Parses compact durations such as "1d 2h 30m" into milliseconds. The factory method lowercases
 * and interns the text, then keeps one Duration per distinct string in a concurrent cache,
 * building one through the constructor on a miss.
 */
package com.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Duration {

    private final static String TAG = "Duration";
    /**
     * Each unit is optional, but the order is fixed as d, h, m, s, with optional spaces between
     * units. Only lowercase units match, so "2H" fails in the constructor but works through of.
     */
    private final static Pattern PATTERN = Pattern.compile("((\\d+)d)?\\s*((\\d+)h)?\\s*((\\d+)m)?\\s*((\\d+)s)?");
    private final static Map<String, Duration> CACHE = new ConcurrentHashMap<>();

    private long millis;

    @Keep
    public Duration(@Nullable String duration) {
        this.millis = parseDuration(duration, 0L);
    }

    public long getMillis() {
        return this.millis;
    }

    private static int parseIntOrZero(@Nullable String group) {
        return group != null ? Integer.parseInt(group) : 0;
    }

    private static long parseDuration(@Nullable String value, long def) {
        long duration = 0L;

        // Empty, null or non-matching input, and numbers too large for an int
        // (NumberFormatException from parseInt), all yield def, which the constructor passes as 0.
        // For example, "1d 2h" gives 86,400,000 + 7,200,000 = 93,600,000 ms.
        if (!TextUtils.isEmpty(value)) {
            Matcher matcher = PATTERN.matcher(value);
            if (matcher.matches()) {
                try {
                    int days = parseIntOrZero(matcher.group(2));
                    int hours = parseIntOrZero(matcher.group(4));
                    int minutes = parseIntOrZero(matcher.group(6));
                    int seconds = parseIntOrZero(matcher.group(8));

                    duration += TimeUnit.DAYS.toMillis(days);
                    duration += TimeUnit.HOURS.toMillis(hours);
                    duration += TimeUnit.MINUTES.toMillis(minutes);
                    duration += TimeUnit.SECONDS.toMillis(seconds);
                } catch (Exception e) {
                    Log.warn(TAG, e.getMessage(), e);
                    return def;
                }
                return duration;
            }
        }

        return def;
    }

    @NonNull
    public static Duration of(@NonNull String duration) {
        // Interning and lowercasing make "5M" and "5m" share one cache entry.
        duration = duration.toLowerCase().intern();
        Duration value = CACHE.get(duration);
        if (value == null) {
            value = new Duration(duration);
            CACHE.put(duration, value);
        }
        return value;
    }

}
