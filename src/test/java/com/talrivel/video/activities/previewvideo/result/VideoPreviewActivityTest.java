package com.talrivel.video.activities.previewvideo.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import com.talrivel.video.activities.previewvideo.fullscreen.FullscreenActivity_;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.AppFolders;
import com.utils.executor.AsyncLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.galravex.gl.GlThreadShadow;
import com.talrivel.preview.ExtractorShadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * From the preview of a rendered film: it plays and opens full screen, and it is
 * saved to the gallery. Sharing is in VideoPreviewShareTest: the FileProvider's roots, like
 * AppFolders, are resolved once per process, while Robolectric gives each test its own app folders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlThreadShadow.class, ExtractorShadow.class})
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
        // The host has no AVC decoder: this one passes each sample through as a decoded frame. The
        // host's extractor and retriever are told what they would read from a 2 s 320x240 film: a
        // sample of 64 bytes (the decoder's input buffer) every 40 ms. Every test gives them, as
        // the preview plays the film in each, and the app keeps a film's metadata once read.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64);
        DataSource source = DataSource.toDataSource(film.getPath());
        ShadowMediaExtractor.addTrack(source, format, new byte[50 * 64]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        CurrentWorkSpace.openWorkSpace(workSpace);
    }

    /**
     * Runs the main looper (50 ms of its clock a turn) while the app's worker threads get real
     * time, for up to 500 turns, until the condition holds.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int turn = 0; !condition.getAsBoolean(); turn++) {
            assertTrue("timed out waiting for " + what, turn < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20L);
        }
    }

    private VideoPreviewActivity_ open() {
        VideoPreviewActivity_ activity = Robolectric.buildActivity(VideoPreviewActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The film plays in the preview on its own, and the first action opens it full screen, where it plays too. */
    @Test
    public void previewPlaysAndOpensFullScreen() throws InterruptedException {
        // The screen hears of playback by the controller's state events; so does the test, as the
        // playing state of a film this short can end between two polls.
        AtomicBoolean played = new AtomicBoolean(false);
        AsyncLoader.observe(this, PreviewController.StateChangedEvent.class,
                event -> played.compareAndSet(false, event.getState().isPlaying()));
        VideoPreviewActivity_ activity = open();
        await("playback", played::get);

        activity.onFirstClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullscreenActivity_.class.getName(), next.getComponent().getClassName());
        played.set(false);
        Robolectric.buildActivity(FullscreenActivity_.class, next).setup();
        await("playback full screen", played::get);
    }

    /** Saving copies the film into the media store and shows the gallery message. */
    @Test
    public void saveToGalleryShowsTheGalleryMessage() throws Exception {
        DeviceMedia gallery = new DeviceMedia(new File(app.getFilesDir(), "Movies"));
        shadowOf(app).grantPermissions(PermissionManager.getRequiredPermissions());
        VideoPreviewActivity_ activity = open();

        activity.onSecondClick();

        await("the gallery message", () -> app.getString(2131886449).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(FILM, Files.readAllBytes(gallery.file(film.getName()).toPath()));
    }
}
