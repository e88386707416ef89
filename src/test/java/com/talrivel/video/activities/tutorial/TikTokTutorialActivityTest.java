package com.talrivel.video.activities.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.talrivel.video.data.models.social.SocialAppType;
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
import java.time.Duration;
import java.util.function.Supplier;

/**
 * J25: the TikTok tutorial comes before a TikTok share until "don't show again" is chosen; then
 * the share goes straight on (here to the store page, TikTok being missing).
 */
@RunWith(RobolectricTestRunner.class)
public class TikTokTutorialActivityTest {

    private static <T> T await(String what, Supplier<T> value) {
        long end = SystemClock.uptimeMillis() + 10_000L;
        T result;
        while ((result = value.get()) == null) {
            assertTrue("timed out waiting for " + what, SystemClock.uptimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            SystemClock.sleep(10L);
        }
        return result;
    }

    @Test
    public void tutorialShowsUntilDontShowAgainIsChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFolders.createFolders();
        File film = new File(AppFolders.getTempFolder(), "Holiday.mp4");
        try (FileOutputStream out = new FileOutputStream(film)) {
            out.write(new byte[]{1, 2, 3});
        }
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
    }
}
