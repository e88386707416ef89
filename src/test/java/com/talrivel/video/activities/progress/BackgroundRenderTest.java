package com.talrivel.video.activities.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;

import com.talrivel.preview.ExtractorShadow;
import com.talrivel.preview.MuxerShadow;
import com.talrivel.video.R;
import com.talrivel.video.activities.main.MainActivity_;
import com.talrivel.video.activities.previewsegment.created.EditorDriver;
import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity_;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.transcoder.VideoTranscoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The render job with the progress screen left: a re-encode started from the screen, which the
 * user then leaves, shows its percent in the ongoing notification, then the video-ready
 * notification, whose View action opens the film. A class of its own: the app keeps its
 * notification manager once per process, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRenderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @Config(shadows = {ExtractorShadow.class, MuxerShadow.class})
    public void aReEncodeWithTheProgressScreenStoppedShowsItsPercentAndThenTheReadyFilm() throws Exception {
        // A device's uptime is far past the notifier's 3 s throttle; the host's clock starts at 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Context context = RuntimeEnvironment.getApplication();
        ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        manager.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        ShadowChoreographer.setPaused(true);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        // The encoder takes its time over each frame, as a device's does over a longer film, and
        // the job posts its progress more often than every 3 s.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.put(in);
        }));
        ProgressActivityTest.soundCodecs();
        WorkSpace workSpace = WorkSpaceManager.createFromUris(Arrays.asList(ProgressActivityTest.clip(folder, "a.mp4", 320, 240, 8),
                ProgressActivityTest.clip(folder, "b.mp4", 640, 480, 8)), AudioEffectsManager.createNoMusicEffect());
        CurrentWorkSpace.openWorkSpace(workSpace);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressActivity.launch(caller);

        ActivityController<ProgressActivity_> screen = Robolectric.buildActivity(ProgressActivity_.class, shadowOf(caller).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        screen.windowFocusChanged(true);

        // The user leaves the progress screen as soon as the render starts.
        assertTrue(MainLooperRunner.runUntil(() -> VideoTranscoder.getInstance().isActive(), 200));
        screen.pause().stop();

        ProgressNotifierTest.awaitNotification(manager, n -> String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).matches(".* \\d+%"));
        String ready = context.getString(R.string.video_is_ready);
        Notification notification = ProgressNotifierTest.awaitNotification(manager, n -> ready.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))));
        Intent view = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(Uri.fromFile(workSpace.getWsFile()).buildUpon().appendQueryParameter("action", "view").build(), view.getData());

        // The launcher hands the View action's intent on to the home, which opens the film.
        EditorDriver.grantMediaPermissions();
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class, new Intent(view).setClass(context, MainActivity_.class)).setup().get();
        Intent opened = MainLooperRunner.await(() -> shadowOf(home).peekNextStartedActivity(), 20);
        assertEquals(VideoPreviewActivity_.class.getName(), opened.getComponent().getClassName());
    }
}
