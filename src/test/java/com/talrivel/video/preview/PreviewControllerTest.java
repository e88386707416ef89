package com.talrivel.video.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;

import com.galravex.gl.GlThreadShadow;
import com.talrivel.preview.ExtractorShadow;
import com.talrivel.preview.PreviewState;
import com.talrivel.preview.PreviewView;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.loaders.PreviewGenerationLoader;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The preview job: a two-clip film built by PreviewGenerationLoader plays, pauses and seeks in a
 * PreviewView, and the rules it rests on: the switch to the next clip at their boundary, and a
 * seek past the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlThreadShadow.class, ExtractorShadow.class})
public class PreviewControllerTest {

    private static final long CLIP_US = 2_000_000L;

    /** The uptime the clock had reached when the last test ended. */
    private static long lastUptimeMs = 0L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PreviewController controller;
    private PreviewView view;
    private SegmentTrack track;

    @Before
    public void setUp() throws IOException {
        // The host has no AVC decoder: this one passes each sample through as a decoded frame.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        // Two picked clips, as the home makes a workspace of them after the picker.
        WorkSpace workSpace = WorkSpaceManager.createFromUris(
                Arrays.asList(media.playableVideo("a.mp4", 320, 240, 2), media.playableVideo("b.mp4", 320, 240, 2)), AudioEffectsManager.createNoMusicEffect());
        track = new PreviewGenerationLoader(workSpace).loadData();
        view = new PreviewView(RuntimeEnvironment.getApplication());
        controller = PreviewController.newInstance();
        // The app's throttles (the seek's debounce among them) are static and keep the uptime of
        // their last run in an earlier test, while Robolectric starts each test's clock anew; a
        // device's uptime only grows.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0L, lastUptimeMs - SystemClock.uptimeMillis()) + 1_000L));
    }

    @After
    public void tearDown() {
        controller.release();
        lastUptimeMs = SystemClock.uptimeMillis();
    }

    /** Runs the main looper and lets the clock move, for up to 10 s, until the condition holds. */
    private static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10L));
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper and the background work for the given real time. */
    private static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(ms + " ms", () -> System.currentTimeMillis() >= end);
    }

    /** Seeks, and waits until the seek, which the controller applies 200 ms after the last call, is done. */
    private void seek(long ms) {
        controller.setSeekPosMs(ms);
        await("the seek", () -> controller.getPositionMs() == ms);
        run(300L);
    }

    private void prepare() {
        controller.prepare(track, view);
        await("PREPARED", () -> controller.getState() == PreviewState.PREPARED);
    }

    @Test
    public void playsPausesAndSeeksATwoClipFilm() {
        assertEquals(2, track.getSegments().size());
        prepare();
        assertEquals(0L, controller.getPositionMs());

        controller.play();
        await("PLAYING", () -> controller.getState().isPlaying());
        await("the position to move", () -> controller.getPositionMs() > 0L);

        controller.pause();
        await("PAUSED", () -> controller.getState().isPaused());
        long pausedAt = controller.getPositionMs();
        run(300L);
        assertEquals(pausedAt, controller.getPositionMs());

        seek(1_500L);
        assertEquals(1_500L, controller.getPositionMs());
        assertTrue(!controller.getState().isPlaying());
    }

    @Test
    public void playbackSwitchesToTheSecondClipAtTheBoundary() {
        prepare();
        seek(1_800L);
        controller.play();
        await("PLAYING", () -> controller.getState().isPlaying());
        await("the boundary", () -> controller.getPositionMs() > 2_100L);
        assertTrue(controller.getState().isPlaying());
        // Returns once the current source is the second clip's (index 1).
        Thread waiter = new Thread(() -> PreviewController.waitSegmentStartedOf(1, controller));
        waiter.setDaemon(true);
        waiter.start();
        await("the second clip's source", () -> !waiter.isAlive());
    }

    @Test
    public void aSeekPastTheEndPlaysNothing() {
        prepare();
        seek(10_000L);
        controller.play();
        run(1_500L);
        assertTrue(!controller.getState().isPlaying());
    }
}
