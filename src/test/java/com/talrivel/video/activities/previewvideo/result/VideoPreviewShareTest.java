package com.talrivel.video.activities.previewvideo.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.db.processors.HistoryInfoRepository;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.AppFolders;
import com.talrivel.video.views.ShareButtonType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * J24 from the preview of a rendered film: a share button sends the film to its app when the app
 * is installed, and opens the app's store page when it is not. One test in this class: the
 * FileProvider's roots are resolved once per process, like AppFolders.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewShareTest {

    private static final byte[] FILM = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};

    private static void install(Application app, String packageName, String action, String scheme) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Target");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme == null) {
            filter.addDataType("video/*");
        } else {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void shareSendsTheFilmToAnInstalledAppOrOpensTheStorePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFolders.createFolders();
        WorkSpace workSpace = new WorkSpace(new File(AppFolders.getTempFolder(), "share"), "Holiday");
        workSpace.getFolder().mkdirs();
        try (FileOutputStream out = new FileOutputStream(workSpace.getVideoFile())) {
            out.write(FILM);
        }
        CurrentWorkSpace.openWorkSpace(workSpace);
        HistoryInfoRepository.recordSocialAppAccess(SocialAppType.INSTAGRAM);
        SystemClock.sleep(5L);
        HistoryInfoRepository.recordSocialAppAccess(SocialAppType.WHATSAPP);
        install(app, SocialAppType.WHATSAPP.getPackageName(), Intent.ACTION_SEND, null);
        install(app, "com.android.vending", Intent.ACTION_VIEW, "https");
        shadowOf(app).checkActivities(true);
        VideoPreviewActivity_ activity = Robolectric.buildActivity(VideoPreviewActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShareButtonType.WHATSAPP, activity.firstShareButton.getType());
        assertEquals(ShareButtonType.INSTAGRAM, activity.secondShareButton.getType());

        activity.firstShareButton.performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(SocialAppType.WHATSAPP.getPackageName(), sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.talrivel.video.join.share.provider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(FILM, in.readAllBytes());
        }

        activity.secondShareButton.performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android", store.getDataString());
    }
}
