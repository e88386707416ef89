/*
 * Checks that the launch screen passes a view intent on to the main screen and then finishes. The
 * activity is built with a file link plus RESET_TASK_IF_NEEDED and NEW_TASK. The test advances the
 * main looper in 100 ms steps, with short real sleeps for background work, until a started
 * activity appears. That intent must keep the action, the link and NEW_TASK but drop
 * RESET_TASK_IF_NEEDED.
 */
package com.talrivel.video.activities.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talrivel.video.activities.main.MainActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** The logo animation hands over to the main screen, which gets the launch link. */
    @Test
    public void logoAnimationOpensMainWithTheLaunchDataAndFinishes() throws Exception {
        Uri link = Uri.parse("file:///sdcard/films/a/info.ws");
        Intent launch = new Intent(Intent.ACTION_VIEW, link)
                .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<LaunchActivity_> controller = Robolectric.buildActivity(LaunchActivity_.class, launch).setup();
        LaunchActivity_ activity = controller.get();

        Intent next = null;
        // Up to 100 rounds of 100 ms of looper time, about 10 s in all, leave room for the logo
        // animation; the 5 ms sleep lets the app's other threads post back.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("main screen not started", next);
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(link, next.getData());
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The finish is posted through the app's task thread, so it lands a little later.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(activity.isFinishing());
        // Nothing beyond the main screen may have been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
