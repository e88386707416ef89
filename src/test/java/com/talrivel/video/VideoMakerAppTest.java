package com.talrivel.video;

import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import androidx.core.app.JobIntentService;

import com.talrivel.video.services.AppInstanceService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoMakerAppTest {

    /**
     * JobIntentService keeps, per process, the JobScheduler of the first app that enqueued a
     * service; under Robolectric each test has a new app, so that cache is dropped here.
     */
    @BeforeClass
    public static void forgetEarlierApps() throws Exception {
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** Process start runs the app's initialisation, which starts AppInstanceService. */
    @Test
    public void processStartStartsTheInstanceService() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof VideoMakerApp);

        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean started = false;
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            started |= job.getService().getClassName().equals(AppInstanceService.class.getName());
        }
        assertTrue("AppInstanceService was not started", started);
    }
}
