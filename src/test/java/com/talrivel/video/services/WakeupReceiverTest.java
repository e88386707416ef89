/*
 * Calls WakeupReceiver.onReceive directly and checks which services it queues, reading the class
 * names of the JobScheduler's pending jobs as its only visible effect.
 */
package com.talrivel.video.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WakeupReceiverTest {

    /**
     * Collects the service class name of each pending job, in the order the scheduler lists them.
     */
    private static List<String> pendingServices() {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<String> services = new ArrayList<>();
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            services.add(job.getService().getClassName());
        }
        return services;
    }

    private static Intent wakeupFor(String className) {
        // The class to wake travels in the WAKEUP_CLASS extra, the same key the alarm intents
        // carry.
        return new Intent(WakeupReceiver.WAKEUP_ACTION).putExtra("WAKEUP_CLASS", className);
    }

    /** The suggestions alarm starts SuggestionsAlarmService through ServiceLauncher. */
    @Test
    public void alarmStartsTheNamedService() {
        new WakeupReceiver().onReceive(RuntimeEnvironment.getApplication(), wakeupFor(SuggestionsAlarmService.class.getName()));
        assertTrue(pendingServices().contains(SuggestionsAlarmService.class.getName()));
    }

    /** Only the app's CompatServices are started; other or unknown class names are skipped. */
    @Test
    public void otherClassesAreNotStarted() {
        // Counting before the calls keeps the check independent of any jobs already pending.
        // String names a loadable class that is not one of the app's services, and the second name
        // is an unknown class.
        int before = pendingServices().size();
        new WakeupReceiver().onReceive(RuntimeEnvironment.getApplication(), wakeupFor(String.class.getName()));
        new WakeupReceiver().onReceive(RuntimeEnvironment.getApplication(), wakeupFor("com.talrivel.video.NoSuchService"));
        assertEquals(before, pendingServices().size());
    }
}
