/*
 * Formats epoch milliseconds as an English month-and-day label such as "Mar 5", in the default
 * time zone.
 */
package com.talrivel.video.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateLabelFormatter {
    private static final SimpleDateFormat formatter = new SimpleDateFormat("MMM d", Locale.US);

    public static String format(long timeMillis) {
        return formatter.format(new Date(timeMillis));
    }
}
