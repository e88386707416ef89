package analytics;

import androidx.annotation.NonNull;

/**
 * The analytics sinks the app logs through: the event logger and the error reporter both go to
 * Firebase Analytics.
 */
public final class Loggers {
    private Loggers() {
    }

    @NonNull
    public static Analytics createLogger() {
        return Analytics.createEventTracker();
    }

    @NonNull
    public static Analytics createReporter() {
        return Analytics.createTracker();
    }
}
