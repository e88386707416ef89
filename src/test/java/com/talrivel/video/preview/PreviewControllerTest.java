package com.talrivel.video.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.galravex.gl.GlThreadShadow;
import com.talrivel.preview.PreviewState;
import com.talrivel.preview.PreviewView;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.loaders.PreviewGenerationLoader;
import com.talrivel.video.project.WorkSpace;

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
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The preview job: a two-clip film built by PreviewGenerationLoader plays, pauses and seeks in a
 * PreviewView, and the rules it rests on: the switch to the next clip at their boundary, and a
 * seek past the end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = GlThreadShadow.class)
public class PreviewControllerTest {

    private static final long CLIP_US = 2_000_000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private PreviewController controller;
    private PreviewView view;
    private SegmentTrack track;

    /** A clip whose extractor reports one AVC track of two seconds, a sample every 40 ms. */
    private MediaSegment clip(String name) throws IOException {
        File file = folder.newFile(name);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, CLIP_US);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[50 * 16]);
        return new MediaSegment(new MediaInfo(Uri.fromFile(file), "video/mp4"), new MeasuredBeat(0f, 2f));
    }

    @Before
    public void setUp() throws IOException {
        // The host has no AVC decoder: this one passes each sample through as a decoded frame.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        SegmentTrack stored = new SegmentTrack();
        stored.setSegments(new ArrayList<>(Arrays.asList(clip("a.mp4"), clip("b.mp4"))));
        WorkSpace workSpace = new WorkSpace(folder.newFolder(), "film");
        workSpace.setMediaPlayInfo(stored);
        track = new PreviewGenerationLoader(workSpace).loadData();
        view = new PreviewView(RuntimeEnvironment.getApplication());
        controller = PreviewController.newInstance();
    }

    @After
    public void tearDown() {
        controller.release();
    }

    private static void await(String what, BooleanSupplier condition) {
        long end = SystemClock.uptimeMillis() + 10_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, SystemClock.uptimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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
        SystemClock.sleep(300L);
        assertEquals(pausedAt, controller.getPositionMs());

        controller.setSeekPosMs(1_500L);
        await("the seek", () -> controller.getPositionMs() == 1_500L);
        assertTrue(!controller.getState().isPlaying());
    }

    @Test
    public void playbackSwitchesToTheSecondClipAtTheBoundary() {
        prepare();
        controller.setSeekPosMs(1_800L);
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
        controller.setSeekPosMs(10_000L);
        await("the seek", () -> controller.getPositionMs() == 10_000L);
        controller.play();
        SystemClock.sleep(1_500L);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!controller.getState().isPlaying());
    }
}
