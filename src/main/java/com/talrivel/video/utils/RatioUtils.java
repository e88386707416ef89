/*
 * Turns part of a total into a ratio rounded to hundredths, or into a whole percent. For example,
 * part 2 and max 3 give 0.6667 -> 0.67 and percent 67, while any max <= 0 gives 0.
 */
package com.talrivel.video.utils;

public class RatioUtils {

    public static float ratio(long part, long max) {
        return max > 0 ? roundToHundredths((float) part / max) : 0;
    }

    public static int percent(long part, long max) {
        return toPercent(ratio(part, max));
    }

    public static int toPercent(float ratio) {
        return Math.round(ratio * 100f);
    }

    private static float roundToHundredths(float value) {
        return Math.round(value * 100f) / 100f;
    }
}
