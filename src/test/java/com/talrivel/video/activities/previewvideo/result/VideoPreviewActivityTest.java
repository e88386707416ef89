package com.talrivel.video.activities.previewvideo.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.talrivel.video.activities.previewvideo.fullscreen.FullscreenActivity_;
import com.talrivel.video.data.models.social.SocialAppType;
import com.talrivel.video.db.processors.HistoryInfoRepository;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.AppFolders;
import com.talrivel.video.views.ShareButtonType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.galravex.gl.GlThreadShadow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

/**
 * J23-J26 from the preview of a rendered film: it plays and opens full screen, it is shared to an
 * installed app or its store page, the chooser's pick is remembered and orders the buttons, and
 * it is saved to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    private static final byte[] FILM = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4};

    private Application app;
    private File film;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppFolders.createFolders();
        WorkSpace workSpace = new WorkSpace(new File(AppFolders.getTempFolder(), "share"), "Holiday");
        workSpace.getFolder().mkdirs();
        film = workSpace.getVideoFile();
        try (FileOutputStream out = new FileOutputStream(film)) {
            out.write(FILM);
        }
        CurrentWorkSpace.openWorkSpace(workSpace);
    }

    private static void await(String what, BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + 10_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, SystemClock.uptimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            SystemClock.sleep(10L);
        }
    }

    private VideoPreviewActivity_ open() {
        VideoPreviewActivity_ activity = Robolectric.buildActivity(VideoPreviewActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void install(String packageName, String action, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".Target");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            if (scheme == null) {
                filter.addDataType("video/*");
            } else {
                filter.addDataScheme(scheme);
            }
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static byte[] read(InputStream in) throws Exception {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    /** J23: the film plays in the preview, and the first action opens it full screen. */
    @Test
    @Config(shadows = GlThreadShadow.class)
    public void previewPlaysAndOpensFullScreen() {
        // The host has no AVC decoder: this one passes each sample through as a decoded frame.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(film.getPath()), format, new byte[50 * 16]);
        VideoPreviewActivity_ activity = open();
        await("playback", () -> activity.getPreviewController().getState().isPlaying());

        activity.onFirstClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenActivity_.class.getName(), next.getComponent().getClassName());
    }

    /** J24: an installed app gets ACTION_SEND with a FileProvider URI that opens the film. */
    @Test
    public void shareToAnInstalledAppSendsTheFilm() throws Exception {
        HistoryInfoRepository.recordSocialAppAccess(SocialAppType.WHATSAPP);
        install(SocialAppType.WHATSAPP.getPackageName(), Intent.ACTION_SEND, null);
        shadowOf(app).checkActivities(true);
        VideoPreviewActivity_ activity = open();
        assertEquals(ShareButtonType.WHATSAPP, activity.firstShareButton.getType());

        activity.firstShareButton.performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(SocialAppType.WHATSAPP.getPackageName(), sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.talrivel.video.join.share.provider", uri.getAuthority());
        assertArrayEquals(FILM, read(app.getContentResolver().openInputStream(uri)));
    }

    /** J24: a missing app opens its store page instead. */
    @Test
    public void shareToAMissingAppOpensItsStorePage() {
        HistoryInfoRepository.recordSocialAppAccess(SocialAppType.INSTAGRAM);
        install("com.android.vending", Intent.ACTION_VIEW, "https");
        shadowOf(app).checkActivities(true);
        VideoPreviewActivity_ activity = open();

        activity.firstShareButton.performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.instagram.android",
                store.getDataString());
    }

    /** J24: the app picked in the chooser is stored and moves to the first button. */
    @Test
    public void chooserPickIsStoredAndReordersTheButtons() {
        HistoryInfoRepository.recordSocialAppAccess(SocialAppType.WHATSAPP);
        install(SocialAppType.INSTAGRAM.getPackageName(), Intent.ACTION_SEND, null);
        VideoPreviewActivity_ activity = open();
        assertEquals(ShareButtonType.WHATSAPP, activity.firstShareButton.getType());
        SystemClock.sleep(5L);

        new AppChooserReceiver().onReceive(app, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName(SocialAppType.INSTAGRAM.getPackageName(), "Target")));

        await("the buttons to reorder", () -> activity.firstShareButton.getType() == ShareButtonType.INSTAGRAM);
        assertEquals(ShareButtonType.WHATSAPP, activity.secondShareButton.getType());
        assertNotNull(HistoryInfoRepository.findInfo(SocialAppType.INSTAGRAM.getId(), HistoryInfoRepository.TYPE_SOCIAL));
    }

    /** J26: saving copies the film into the media store and shows the gallery message. */
    @Test
    public void saveToGalleryShowsTheGalleryMessage() {
        shadowOf(app).grantPermissions(PermissionManager.getRequiredPermissions());
        VideoPreviewActivity_ activity = open();

        activity.onSecondClick();

        await("the gallery message", () -> app.getString(2131886449).equals(ShadowToast.getTextOfLatestToast()));
    }
}
