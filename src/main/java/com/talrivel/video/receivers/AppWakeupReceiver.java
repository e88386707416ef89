/*
 * Keeps an hourly wakeup going: an alarm sends a broadcast back to this receiver, and its
 * onReceive hands the work to a background task. checkAndScheduleWakeup schedules a WakeupJob ten
 * seconds later once an hour or more has passed since the last recorded wakeup. It then re-arms
 * the alarm. The last wakeup time is kept in the wakeup preferences under last_wakeup. The
 * receiver, the PendingIntent and the preferences are each built lazily, only once. Checking and
 * scheduling synchronize on the class, so reading, recording and setting the alarm never
 * interleave.
 */
package com.talrivel.video.receivers;

import jobs.AlarmCompat;
import jobs.WakeupJob;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import com.talrivel.video.IndexedAction;
import com.talrivel.video.project.MultiCallback;
import com.utils.AndroidUtils;
import com.utils.Log;
import com.utils.PreferencesUtils;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.TimeUnit;

public class AppWakeupReceiver extends BroadcastReceiver {
    private static final String tag = Log.getClassTag(AppWakeupReceiver.class);
    private static final LazyValue<AppWakeupReceiver> wakeupReceiverHolder = new LazyValue<>(new MultiCallback(3));
    private static final LazyValue<PendingIntent> pendingIntentHolder = new LazyValue<>(new MultiCallback(4));
    private static final LazyValue<SharedPreferences> prefsHolder = new LazyValue<>(new MultiCallback(5));

    public static PendingIntent newWakeupIntent() {
        return buildPendingIntent();
    }

    public static SharedPreferences newPreferences() {
        return openPreferences();
    }

    public static void runWakeupCheck() {
        checkAndScheduleWakeup();
    }

    public void register() {
        AndroidUtils.getContext().registerReceiver(this, new IntentFilter());

        scheduleAlarm();
    }

    private static long getLastWakeupTime() {
        return prefsHolder.get().getLong("last_wakeup", 0);
    }

    @NonNull
    public static AppWakeupReceiver getInstance() {
        return wakeupReceiverHolder.get();
    }

    @NonNull
    public static PendingIntent getWakeupIntent() {
        return pendingIntentHolder.get();
    }

    // Time left until the next wakeup is due; 0 when no wakeup was recorded yet
    private static long getRemainingDelay() {
        long last = getLastWakeupTime();
        if (last > 0) {
            // If the last wakeup was 20 minutes ago this gives 40 minutes; if it was 70 minutes
            // ago it gives minus 10 minutes, which counts as due.
            return getWakeupInterval() - (System.currentTimeMillis() - last);
        }
        return 0;
    }

    private static long getWakeupInterval() {
        return TimeUnit.HOURS.toMillis(1);
    }

    private static void checkAndScheduleWakeup() {
        synchronized (AppWakeupReceiver.class) {
            if (getRemainingDelay() <= 0) {
                // Recording before scheduleAlarm makes the remaining delay a full hour, so the
                // alarm is set an hour ahead instead of in the past.
                recordWakeupTime();
                scheduleCheck(10000);
            }
            scheduleAlarm();
        }
    }

    private static PendingIntent buildPendingIntent() {
        // FLAG_IMMUTABLE only exists from API 23, so older releases use FLAG_UPDATE_CURRENT alone.
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                PendingIntent.FLAG_UPDATE_CURRENT;

        Context context = AndroidUtils.getContext();
        Intent wakeUpIntent = new Intent(context, AppWakeupReceiver.class);
        // Request code 0 with the same explicit intent gives back the same PendingIntent, and
        // FLAG_UPDATE_CURRENT updates it in place.
        return PendingIntent.getBroadcast(context, 0, wakeUpIntent, flag);
    }

    private static SharedPreferences openPreferences() {
        return PreferencesUtils.getSharedPreferences2("wakeup");
    }

    public static void scheduleCheck(long delay) {
        TaskExecutor.scheduleMillis(new WakeupJob(), delay);
    }

    private static void recordWakeupTime() {
        PreferencesUtils.saveLong(prefsHolder.get(), "last_wakeup", System.currentTimeMillis());
    }

    private static void scheduleAlarm() {
        synchronized (AppWakeupReceiver.class) {
            AlarmManager alarmManager = AndroidUtils.getAlarmManager();
            long timestamp = System.currentTimeMillis() + getRemainingDelay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AlarmCompat.setAlarm(alarmManager, timestamp, getWakeupIntent());
            } else {
                // RTC uses wall-clock time and does not wake a sleeping device.
                alarmManager.set(AlarmManager.RTC, timestamp, getWakeupIntent());
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.info(tag, "onReceive");
        TaskExecutor.postToBackground(new IndexedAction(4));
    }
}
