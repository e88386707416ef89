/*
 * Writes a few bytes as a workspace's film, makes the package manager resolve a video send, an
 * https view and the chooser, and then drives the preview screen. The save-share button starts the
 * system chooser. The test reports a WhatsApp pick back through the chooser's IntentSender and
 * expects WhatsApp to take the first button while Instagram moves to the second. A click on the
 * first button must send the film through the app's content provider. A click on the second, whose
 * app is not installed, must open the store page.
 */
package com.talrivel.video.activities.previewvideo.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.talrivel.video.R;
import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.db.processors.HistoryInfoRepository;
import com.talrivel.video.device.MainLooperRunner;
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
 * From the preview of a rendered film: the app picked in the system chooser is remembered and
 * its button comes first; a share button sends the film to its app when the app is installed, and
 * opens the app's store page when it is not. One test in this class: the FileProvider's roots are
 * resolved once per process, like AppFolders.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewShareTest {

    /**
     * These bytes are only compared with what the content URI reads back, so any content would
     * serve.
     */
    private static final byte[] FILM = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};

    private static void install(Application app, String packageName, String action, String scheme) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + ".Target");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme == null) {
            filter.addDataType("video/*");
        } else if (!scheme.isEmpty()) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void aChooserPickShowsItsButtonAndShareButtonsSendTheFilmOrOpenTheStorePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppFolders.createFolders();
        WorkSpace workSpace = new WorkSpace(new File(AppFolders.getTempFolder(), "share"), "Holiday");
        workSpace.getFolder().mkdirs();
        try (FileOutputStream out = new FileOutputStream(workSpace.getVideoFile())) {
            out.write(FILM);
        }
        CurrentWorkSpace.openWorkSpace(workSpace);
        // Recorded before the screen is built, so Instagram already holds the first button when it
        // opens; it is never installed, which is why its click later opens the store.
        HistoryInfoRepository.recordSocialAppAccess(SocialAppType.INSTAGRAM);
        install(app, SocialAppType.WHATSAPP.getPackageName(), Intent.ACTION_SEND, null);
        install(app, "com.android.vending", Intent.ACTION_VIEW, "https");
        install(app, "android", Intent.ACTION_CHOOSER, "");
        // With activity checks on, starting an intent that nothing resolves throws, which is why
        // each app is installed before the screen starts.
        shadowOf(app).checkActivities(true);
        VideoPreviewActivity_ activity = Robolectric.buildActivity(VideoPreviewActivity_.class).setup().get();
        // Runs the work posted to the main thread before the first button's type is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShareButtonType.INSTAGRAM, activity.firstShareButton.getType());
        SystemClock.sleep(5L);

        activity.findViewById(R.id.button_save_share).performClick();

        // The system chooser reports the pick through its IntentSender, filled in with the app.
        Intent chooser = MainLooperRunner.await(() -> shadowOf(activity).getNextStartedActivity(), 30);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        IntentSender pickReport = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        // The fill-in names WhatsApp's component, as a real chooser does for the user's pick.
        pickReport.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName(SocialAppType.WHATSAPP.getPackageName(), "com.whatsapp.ContactPicker")), null, null);
        // Polls because the pick arrives through the sender rather than within this call.
        assertNotNull(MainLooperRunner.await(() -> activity.firstShareButton.getType() == ShareButtonType.WHATSAPP, 30));
        assertNotNull(HistoryInfoRepository.findInfo(SocialAppType.WHATSAPP.getId(), HistoryInfoRepository.TYPE_SOCIAL));
        assertEquals(ShareButtonType.INSTAGRAM, activity.secondShareButton.getType());

        activity.firstShareButton.performClick();

        // Each getNextStartedActivity removes the intent it returns, so the send is read here and
        // the store view after the next click.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(SocialAppType.WHATSAPP.getPackageName(), sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the URI back through the content resolver proves the provider maps it onto the
        // workspace's video file.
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
