/*
 * Checks that the highlight toggle on HighlightsActivity is stored: with media read permissions
 * granted, one generated 3 s video is scanned into the repository, the activity is opened on that
 * row's id, and a click on its fab must lead the row's AddInfo to report highlights while the main
 * looper is polled.
 */
package com.talrivel.video.activities.previewvideo.highlights;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.talrivel.video.db.entyties.AddInfo;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.services.MediaScanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HighlightsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The highlight toggled on a clip is stored with the clip's row. */
    @Test
    public void aToggledHighlightIsStored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        new DeviceMedia(folder.newFolder("DCIM")).video("a.mp4", 640, 480, 3);
        MediaScanner.startScan();
        // The scan found only the one generated video, so index 0 is its row.
        int id = MediaFileRepository.allMediaQuery().fetch().get(0).getId();

        HighlightsActivity activity = Robolectric.buildActivity(HighlightsActivity_.class,
                HighlightsActivity_.builderForContext(RuntimeEnvironment.getApplication())
                        .setMediaFileId(id).setFrameRatio(1f).get()).setup().get();
        // A second of main-looper clock lets the screen finish its setup before the fab is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.fab.performClick();
        assertTrue(MainLooperRunner.runUntil(() -> {
            // AddInfo stays null until something is stored for the row, so it is checked before
            // hasHighlights.
            AddInfo addInfo = MediaFileRepository.findMediaById(id).getAddInfo();
            return addInfo != null && addInfo.hasHighlights();
        }, 200));
    }
}
