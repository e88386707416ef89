/*
 * Static one-line wrappers over Android framework calls: five frame-metric reads that each pass a
 * fixed index to FrameMetrics.getMetric, a drag-permission request, and small LocaleList and
 * Optional helpers. No state is kept between calls.
 */
package app.compat;

import android.app.Activity;
import android.os.LocaleList;
import android.view.DragEvent;
import android.view.FrameMetrics;

import java.util.Locale;
import java.util.Optional;

/**
 * Compatibility helpers for Android API calls.
 */
public final class AndroidCompat {

    public static long getLayoutMeasureDuration(FrameMetrics metrics) {
        return metrics.getMetric(3);
    }

    public static long getDrawDuration(FrameMetrics metrics) {
        return metrics.getMetric(4);
    }

    public static long getSyncDuration(FrameMetrics metrics) {
        return metrics.getMetric(5);
    }

    public static long getTotalDuration(FrameMetrics metrics) {
        return metrics.getMetric(8);
    }

    public static void requestDragPermissions(Activity activity, DragEvent dragEvent) {
        activity.requestDragAndDropPermissions(dragEvent);
    }

    /**
     * Compares by calling equals on locales, so a null locales throws NullPointerException while a
     * null list just yields false.
     */
    public static boolean localeListEquals(Object list, LocaleList locales) {
        return locales.equals(list);
    }

    /**
     * Raw Optional: returns the held value, or null when the Optional is empty.
     */
    public static Object orElseNull(Optional optional) {
        return optional.orElse(null);
    }

    public static Locale getFirstLocale(LocaleList locales) {
        return locales.get(0);
    }

    public static long getInputHandlingDuration(FrameMetrics metrics) {
        return metrics.getMetric(1);
    }
}
