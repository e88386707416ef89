package com.talrivel.video.activities.tutorial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.utils.AppFolders;
import com.talrivel.video.utils.SocialShareUtils;
import com.utils.ScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

/**
 * J25: the TikTok tutorial comes before a TikTok share until "don't show again" is chosen; then
 * the share goes straight on: the film is copied into the media store and, TikTok being missing,
 * its store page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TikTokTutorialActivityTest {

    private static final byte[] FILM = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};

    /**
     * Runs the main looper (50 ms of its clock a turn) while the app's worker threads get real
     * time, for up to 500 turns, until there is a value.
     */
    private static <T> T await(String what, Supplier<T> value) throws InterruptedException {
        T result;
        for (int turn = 0; (result = value.get()) == null; turn++) {
            assertTrue("timed out waiting for " + what, turn < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20L);
        }
        return result;
    }

    @Test
    public void tutorialShowsUntilDontShowAgainIsChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFolders.createFolders();
        File film = new File(AppFolders.getTempFolder(), "Holiday.mp4");
        try (FileOutputStream out = new FileOutputStream(film)) {
            out.write(FILM);
        }
        DeviceMedia gallery = new DeviceMedia(new File(app.getFilesDir(), "Movies"));
        // The store is installed, TikTok is not.
        ComponentName market = new ComponentName("com.android.vending", "com.android.vending.Store");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SocialShareUtils.shareVideo(host, film, null, ScaleType.CENTER_CROP);
        Intent tutorial = shadowOf(host).getNextStartedActivity();
        assertEquals(TikTokTutorialActivity_.class.getName(), tutorial.getComponent().getClassName());
        TikTokTutorialActivity_ screen = Robolectric.buildActivity(TikTokTutorialActivity_.class, tutorial).setup().get();
        assertEquals(film, screen.videoFile);
        assertEquals(ScaleType.CENTER_CROP, screen.scaleType);

        screen.toggleView.performClick();
        await("the choice to be saved", () -> TikTokTutorialActivity.shouldShowTutorial() ? null : true);

        SocialShareUtils.shareVideo(host, film, null, ScaleType.CENTER_CROP);
        Intent store = await("the store page", () -> shadowOf(app).getNextStartedActivity());
        assertEquals("market://details?id=" + SocialAppType.TIKTOK.getPackageName(), store.getDataString());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertArrayEquals(FILM, Files.readAllBytes(gallery.file(film.getName()).toPath()));
    }
}
