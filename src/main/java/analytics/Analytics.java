package analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talrivel.video.consts.EventParams;
import com.utils.AndroidUtils;
import com.utils.Log;

/**
 * The app's facade over Firebase Analytics. An instance is a tracker bound to one Firebase
 * Analytics sink; the static calls go through the default tracker that start() makes.
 */
public final class Analytics {
    private static final String TAG = Log.getClassTag(Analytics.class);
    private static final String APP_OPEN = "app_open";

    private static volatile Analytics defaultTracker;

    @NonNull
    private final FirebaseAnalytics sink;

    private Analytics(@NonNull FirebaseAnalytics sink) {
        this.sink = sink;
    }

    public static void start() {
        defaultTracker = createTracker();
    }

    @NonNull
    public static Analytics createTracker() {
        return new Analytics(FirebaseAnalytics.getInstance(AndroidUtils.getContext()));
    }

    @NonNull
    public static Analytics createSessionTracker() {
        return createTracker();
    }

    @NonNull
    public static Analytics createEventTracker() {
        return createTracker();
    }

    @NonNull
    private static Analytics getDefault() {
        if (defaultTracker == null) {
            start();
        }
        return defaultTracker;
    }

    public static void logEvent(@NonNull String name, @NonNull EventParams.Param... params) {
        logEvent(getDefault(), name, EventParams.bundleOf(params));
    }

    /** Logs the app-open event through the given tracker. */
    public static void logEvent(@NonNull Analytics tracker) {
        logEvent(tracker, APP_OPEN, null);
    }

    public static void logEvent(@NonNull Analytics tracker, @NonNull String name, @Nullable Bundle params) {
        Log.debug(TAG, "logEvent: ", name, " ", params);
        tracker.sink.logEvent(name, params);
    }
}
