package com.talrivel.video.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.talrivel.video.activities.launch.LaunchActivity_;
import com.talrivel.video.activities.main.MainActivity_;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.db.processors.SuggestionStore;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.loaders.SuggestionFlowsLoader;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuggestionsAlarmServiceTest {

    private static final String[] MEDIA = {
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    /**
     * Photos taken the given days ago, a minute apart, in the device's library (content:// URIs of
     * its MediaStore).
     */
    private static List<Uri> takePhotos(DeviceMedia library, String name, int count, int daysAgo) throws Exception {
        long taken = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo);
        List<Uri> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            photos.add(library.image(name + i + ".jpg", 640, 480));
            assertTrue(library.file(name + i + ".jpg").setLastModified(taken + TimeUnit.MINUTES.toMillis(i)));
        }
        return photos;
    }

    /** The remote config the stand-in serves: one flow over the last week, grouped by day. */
    private static void serveRemoteFlows() throws Exception {
        File values = new File(RuntimeEnvironment.getApplication().getCacheDir(), "remote-config.properties");
        Files.writeString(values.toPath(), "SUGGESTION_FLOWS=[{\"id\":\"days\",\"name\":\"Your last days\","
                + "\"event\":{\"id\":\"always\",\"eventType\":\"always\"},\"range\":\"1w\",\"groupBy\":[\"1d\"],\"minDuration\":\"12s\"}]\n");
        System.setProperty("firebase.remoteconfig.file", values.getAbsolutePath());
    }

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static ShadowAlarmManager.ScheduledAlarm suggestionsAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (SuggestionsAlarmService.class.getName().equals(intent.getStringExtra("WAKEUP_CLASS"))) {
                return alarm;
            }
        }
        return null;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification postedNotification() {
        List<Notification> posted = shadowOf(notifications()).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    /**
     * Flows from Remote Config set the alarm; the alarm runs the service, which makes a
     * suggestion from the indexed photos and notifies; tapping the notification opens the editor
     * on a new film made of those photos.
     */
    @Test
    public void alarmCreatesANotifiedSuggestionThatOpensAsANewFilm() throws Exception {
        serveRemoteFlows();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        // The user allows the app's notifications.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(notifications()).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        // 7 photos of two days ago make 14 s; the 5 of the day before, 10 s, are too few. The
        // picker indexes them as the user adds them.
        DeviceMedia library = new DeviceMedia(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM"));
        List<Uri> photos = takePhotos(library, "recent", 7, 2);
        List<Uri> all = new ArrayList<>(photos);
        all.addAll(takePhotos(library, "older", 5, 3));
        MediaScanner.addFromUris(all);
        // The app's start loads the flows: those of assets/config while the remote config is
        // fetched, then the remote one is added.
        assertNotNull(MainLooperRunner.await(() -> SuggestionFlowsLoader.getInstance().getFlowsCopy().stream()
                .anyMatch(flow -> "days".equals(flow.getId())) ? true : null, 60));

        // Each load of the flows sets the alarm anew: the one that stands for 300 ms is fired.
        ShadowAlarmManager.ScheduledAlarm alarm = MainLooperRunner.await(() -> {
            ShadowAlarmManager.ScheduledAlarm first = suggestionsAlarm();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return first != null && first == suggestionsAlarm() ? first : null;
        }, 60);
        assertNotNull("no suggestions alarm", alarm);

        // The OS's part: the alarm fires its broadcast, WakeupReceiver queues the service's work,
        // and the host runs that work.
        shadowOf(alarms()).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobs.getPendingJob(SuggestionsAlarmService.class.getName().hashCode()));
        Robolectric.buildService(SuggestionsAlarmService.class).create().get().fakeHandleJob(new Intent());

        Notification notification = MainLooperRunner.await(SuggestionsAlarmServiceTest::postedNotification, 60);
        assertNotNull("no suggestion notification", notification);
        List<Suggestion> stored = SuggestionStore.findAll();
        assertEquals(1, stored.size());
        assertEquals("days", stored.get(0).getFlowId());
        assertEquals(photos.size(), stored.get(0).getContents().size());
        assertEquals("Your last days", notification.extras.getString(Notification.EXTRA_TITLE));
        // The photo (opaque) is the large icon, not a blank picture.
        Bitmap icon = ((BitmapDrawable) notification.getLargeIcon().loadDrawable(RuntimeEnvironment.getApplication())).getBitmap();
        assertEquals(0xff, Color.alpha(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)));
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));

        // Tapping the notification: the launcher hands its link to the home screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        LaunchActivity_ launch = Robolectric.buildActivity(LaunchActivity_.class, tap).setup().get();
        Intent home = MainLooperRunner.await(() -> shadowOf(launch).getNextStartedActivity(), 60);
        assertEquals(MainActivity_.class.getName(), home.getComponent().getClassName());
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class, home).setup().get();
        Intent editor = MainLooperRunner.await(() -> shadowOf(main).getNextStartedActivity(), 60);
        assertTrue(editor.getComponent().getClassName().endsWith("CreateFilmActivity_"));
        WorkSpace film = CurrentWorkSpace.current();
        assertEquals(new HashSet<>(photos), new HashSet<>(film.getContents()));
    }
}
