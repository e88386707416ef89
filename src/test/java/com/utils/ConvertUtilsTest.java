/*
 * Checks ConvertUtils' time conversions, rounding and formatting, and that its number parsers fall
 * back to a given default, or zero, on text they cannot read. It runs under Robolectric with a
 * plain Application.
 */
package com.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConvertUtilsTest {

    @Test
    public void convertsTimesAndFormatsThem() {
        // 1999 ms gives 1, not 2, so the fraction of a second is dropped rather than rounded.
        assertEquals(1L, ConvertUtils.millisToSeconds(1999L));
        assertEquals(3000L, ConvertUtils.secondsToMillis(3L));
        assertEquals(1L, ConvertUtils.floatSecondsToMillis(0.0015f));
        assertEquals(1500000L, ConvertUtils.floatToNanos(1.5f));
        assertEquals(2.5f, ConvertUtils.nanosToMillis(2500000L), 0f);
        assertEquals(12L, ConvertUtils.usToMs(12345L));
        assertEquals(2.001f, ConvertUtils.roundToThousandth(2.0006f), 0f);
        assertEquals("1:01", ConvertUtils.formatSecondsCached(61999L));
        // 125042 ms is 2 min, 5 s and 42 ms, shown with two-digit minutes and seconds and
        // three-digit millis.
        assertEquals("02:05.042", ConvertUtils.formatElapsed(125042L));
    }

    @Test
    public void unparsableTextGivesTheDefault() {
        assertEquals(42, ConvertUtils.parseIntOrZero("42"));
        assertEquals(0, ConvertUtils.parseIntOrZero("4x"));
        // A leading space is enough to give the default, so the text is not trimmed first.
        assertEquals(7, ConvertUtils.parseInt(" 5", 7));
        assertEquals(7, ConvertUtils.parseInt(null, 7));
        // "12.5" is not a whole number, so the default 3 comes back.
        assertEquals(3L, ConvertUtils.parseLong("12.5", 3L));
        assertEquals(9L, ConvertUtils.parseLongOrZero("9"));
    }
}
