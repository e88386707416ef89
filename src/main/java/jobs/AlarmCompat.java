package jobs;

import android.app.AlarmManager;
import android.app.PendingIntent;

import androidx.annotation.NonNull;

/**
 * Sets a one-shot wall-clock alarm that also fires while the device idles (API 23+).
 */
public final class AlarmCompat {
    private AlarmCompat() {
    }

    public static void setAlarm(@NonNull AlarmManager alarmManager, long timestamp, @NonNull PendingIntent operation) {
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC, timestamp, operation);
    }
}
