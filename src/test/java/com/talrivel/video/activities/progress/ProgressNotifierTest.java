package com.talrivel.video.activities.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talrivel.video.R;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.transcoder.TranscodeStage;
import com.talrivel.video.transcoder.VideoTranscoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * The background notifications of a render: while the progress screen is not in front, the
 * create-video notification shows the stage and its percent, and the completed film gets the
 * video-ready notification.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressNotifierTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static Notification awaitNotification(ShadowNotificationManager manager, Predicate<Notification> match) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < deadline) {
            for (Notification notification : manager.getAllNotifications()) {
                if (match.test(notification)) {
                    return notification;
                }
            }
            // The host's clock moves only as far as real time does: the notifier's throttle reads
            // it, while the delayed show that the throttle spaces out waits in real time.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no such notification: " + manager.getAllNotifications());
    }

    @Test
    public void aJobInTheBackgroundShowsItsPercentAndThenTheReadyFilm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File thumbnail = folder.newFile("a.png");
        try (FileOutputStream out = new FileOutputStream(thumbnail)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WorkSpace workSpace = WorkSpaceManager.createFromUris(Collections.singletonList(Uri.fromFile(thumbnail)),
                AudioEffectsManager.createNoMusicEffect());
        workSpace.setThumbnailUri(Uri.fromFile(thumbnail));
        CurrentWorkSpace.openWorkSpace(workSpace);
        ShadowNotificationManager manager = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // A device reports the app's notifications as allowed; the host's manager starts at IMPORTANCE_NONE.
        manager.setImportance(NotificationManager.IMPORTANCE_DEFAULT);

        // As the progress screen does when it starts the job; the screen is then left.
        ProgressNotifier.stopScheduler();
        VideoTranscoder transcoder = VideoTranscoder.getInstance();
        transcoder.setStage(TranscodeStage.STARTING);
        VideoTranscoder.notifyProgress(TranscodeStage.TRANSCODE_VIDEO, 0.42f);

        String encoding = context.getString(R.string.encoding_video) + " 42%";
        awaitNotification(manager, n -> encoding.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))));

        transcoder.setStage(TranscodeStage.COMPLETE);

        String ready = context.getString(R.string.video_is_ready);
        Notification notification = awaitNotification(manager, n -> ready.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))));
        assertEquals(2, notification.actions.length);
    }
}
