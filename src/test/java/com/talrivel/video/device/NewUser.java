package com.talrivel.video.device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talrivel.video.R;
import com.talrivel.video.activities.launch.LaunchActivity_;
import com.talrivel.video.activities.main.MainActivity_;
import com.talrivel.video.servicemanager.CompatService;
import com.talrivel.video.views.HomePlaceholderView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/** A new user's start of the app, and the device's part while it runs. */
public final class NewUser {

    private NewUser() {
    }

    /** A finger's tap on the view, given to the window as the device would. */
    public static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static HomePlaceholderView placeholder(MainActivity_ home) {
        return home.findViewById(R.id.placeholder_home);
    }

    /** The launcher's icon tapped: the launch screen hands over to the home. */
    public static MainActivity_ startFromTheLauncher() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LaunchActivity_ launch = Robolectric.buildActivity(LaunchActivity_.class, launcher).setup().get();
        Intent opened = MainLooperRunner.await(() -> shadowOf(launch).getNextStartedActivity(), 60);
        return Robolectric.buildActivity(MainActivity_.class, opened).setup().get();
    }

    /**
     * The first start: media access allowed on the home's permission page, then the device run for
     * the given clock time, firing the alarms that are due and running the scheduled jobs every 10 s.
     */
    public static MainActivity_ startAndAllowMedia(int seconds) throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        MainActivity_ home = startFromTheLauncher();
        HomePlaceholderView placeholder = placeholder(home);
        assertTrue(MainLooperRunner.runUntil(() -> placeholder.getPage() == HomePlaceholderView.Page.PAGE_PERMISSIONS
                && placeholder.isShown() && placeholder.findViewById(R.id.fab).getWidth() > 0, 400));
        tap(home, placeholder.findViewById(R.id.fab));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // The user allows what the system's dialog asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (int clock = 0; clock < seconds; clock += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            for (JobInfo job : jobs.getAllPendingJobs()) {
                jobs.cancel(job.getId());
                Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
                if (service instanceof CompatService) {
                    ((CompatService) service).fakeHandleJob(new Intent());
                }
            }
            Thread.sleep(500);
        }
        return home;
    }
}
