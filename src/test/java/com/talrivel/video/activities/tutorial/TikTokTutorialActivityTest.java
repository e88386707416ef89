package com.talrivel.video.activities.tutorial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talrivel.video.R;
import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity_;
import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.db.processors.HistoryInfoRepository;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.device.NewUser;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.AppFolders;
import com.talrivel.video.views.ShareButtonType;
import com.talrivel.video.views.ShareButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * From the TikTok button of a rendered film's preview: the tutorial's three pages go by with
 * Next, and a tap on its last one's hint shares: the film is copied into the media store and,
 * TikTok being missing, its store page opens. Once "don't show again" is chosen, the next share
 * goes straight on.
 */
@RunWith(RobolectricTestRunner.class)
public class TikTokTutorialActivityTest {

    private static final byte[] FILM = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};

    /**
     * Draws the screen's window, as a device's display does every frame: the MotionLayout moves
     * its transition on when it is drawn, and Robolectric's host draws no frames.
     */
    private static boolean drawn(Activity screen) {
        View window = screen.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    @Test
    public void tutorialPagesGoByWithNextUntilDontShowAgainIsChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFolders.createFolders();
        DeviceMedia gallery = new DeviceMedia(new File(app.getFilesDir(), "Movies"));
        // A film rendered from a photo of the device's library.
        WorkSpace workSpace = new WorkSpace(new File(AppFolders.getTempFolder(), "tiktok"), "Holiday");
        workSpace.setContents(List.of(gallery.image("beach.jpg", 640, 480)));
        workSpace.getFolder().mkdirs();
        File film = workSpace.getVideoFile();
        try (FileOutputStream out = new FileOutputStream(film)) {
            out.write(FILM);
        }
        CurrentWorkSpace.openWorkSpace(workSpace);
        HistoryInfoRepository.recordSocialAppAccess(SocialAppType.TIKTOK);
        // The store is installed, TikTok is not.
        ComponentName market = new ComponentName("com.android.vending", "com.android.vending.Store");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
        VideoPreviewActivity_ preview = Robolectric.buildActivity(VideoPreviewActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShareButtonView tiktok = preview.findViewById(R.id.button_share_first);
        assertEquals(ShareButtonType.TIKTOK, tiktok.getType());

        tiktok.performClick();
        Intent tutorial = MainLooperRunner.await(() -> shadowOf(app).getNextStartedActivity(), 30);
        assertEquals(TikTokTutorialActivity_.class.getName(), tutorial.getComponent().getClassName());
        TikTokTutorialActivity_ screen = Robolectric.buildActivity(TikTokTutorialActivity_.class, tutorial).setup().get();
        assertEquals(film, screen.videoFile);

        screen.toggleView.performClick();
        // Next turns the page once its transition has run.
        for (TikTokTutorialActivity.TutorialPage page : new TikTokTutorialActivity.TutorialPage[]{
                TikTokTutorialActivity.TutorialPage.PAGE2, TikTokTutorialActivity.TutorialPage.PAGE3}) {
            screen.nextButton.performClick();
            assertNotNull(page.name(), MainLooperRunner.await(() -> drawn(screen) && screen.currentPage == page && !screen.animating.get(), 30));
            // The page shows for a frame at least before the next tap.
            drawn(screen);
        }
        // The third page's hint has shown; a tap on it shares, as Next does.
        assertEquals(View.VISIBLE, screen.hintText.getVisibility());
        assertEquals(1f, screen.hintText.getAlpha(), 0f);
        NewUser.tap(screen, screen.hintText);

        Intent store = MainLooperRunner.await(() -> shadowOf(app).getNextStartedActivity(), 30);
        assertEquals("market://details?id=" + SocialAppType.TIKTOK.getPackageName(), store.getDataString());
        assertArrayEquals(FILM, Files.readAllBytes(gallery.file(film.getName()).toPath()));
        assertTrue(MainLooperRunner.runUntil(screen::isFinishing, 200));

        tiktok.performClick();

        store = MainLooperRunner.await(() -> shadowOf(app).getNextStartedActivity(), 30);
        assertEquals("market://details?id=" + SocialAppType.TIKTOK.getPackageName(), store.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
