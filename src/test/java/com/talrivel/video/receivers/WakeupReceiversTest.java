/*
 * Sends BOOT_COMPLETED to InitSDKReceiver, then checks that an alarm about an hour ahead is set
 * and that a last_wakeup time is stored. It then fires AppWakeupReceiver and checks that the alarm
 * is renewed one hour past the recorded time while the stored time stays the same.
 * awaitWakeupAlarm polls the shadow AlarmManager, and wakeupPrefs reads the receiver's own
 * preferences.
 */
package com.talrivel.video.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WakeupReceiversTest {

    /**
     * Polls the next scheduled alarm up to 100 times at 100 ms, about 10 s in all, and returns
     * null if none is due at or after notBefore.
     */
    private static ShadowAlarmManager.ScheduledAlarm awaitWakeupAlarm(long notBefore) throws InterruptedException {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < 100; i++) {
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
            if (alarm != null && alarm.triggerAtTime >= notBefore) {
                return alarm;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static SharedPreferences wakeupPrefs() {
        return AppWakeupReceiver.newPreferences();
    }

    /**
     * After boot the SDK job starts the hourly wake-up and records its time; the alarm firing
     * within the hour only renews the alarm. One test, as the receiver keeps its preferences in a
     * static holder.
     */
    @Test
    public void bootStartsTheHourlyWakeupWhichRenewsItself() throws Exception {
        long start = System.currentTimeMillis();
        new InitSDKReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The floor of start plus 59 minutes, together with the cap below, confines the trigger to
        // roughly 59 to 60 minutes ahead.
        ShadowAlarmManager.ScheduledAlarm alarm = awaitWakeupAlarm(start + TimeUnit.MINUTES.toMillis(59));
        assertNotNull("no wake-up alarm after boot", alarm);
        assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1));
        long recorded = wakeupPrefs().getLong("last_wakeup", 0);
        // The recorded time must come from this boot, not from an earlier run.
        assertTrue(recorded >= start);

        new AppWakeupReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());

        // Waits for an alarm at least 59 minutes past the recorded time, which is the renewed one.
        ShadowAlarmManager.ScheduledAlarm renewed = awaitWakeupAlarm(recorded + TimeUnit.MINUTES.toMillis(59));
        assertNotNull(renewed);
        // The renewal is due one hour after the recorded wake-up, within 5 s.
        assertTrue(Math.abs(renewed.triggerAtTime - (recorded + TimeUnit.HOURS.toMillis(1))) < TimeUnit.SECONDS.toMillis(5));
        // A firing within the hour renews the alarm without rewriting last_wakeup.
        assertEquals(recorded, wakeupPrefs().getLong("last_wakeup", 0));
    }
}
