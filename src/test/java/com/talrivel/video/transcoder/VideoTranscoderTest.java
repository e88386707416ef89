/*
 * Tests the job state of the VideoTranscoder singleton and the static rules that it and
 * VideoTranscoder2 expose. Each clip gets a Robolectric MediaExtractor track registered for a
 * temporary file, so canFastJoin sees a video format for it. The singleton keeps its stage from
 * one test to the next, so the stage is reset before every test.
 */
package com.talrivel.video.transcoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.SystemClock;

import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.project.WorkSpace;
import com.utils.VideoAspectRatio;
import com.utils.VideoResolution;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the render job rests on: the choice between fast join and re-encode, the stage a job
 * ends in after an error or a stop, and the output size estimate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTranscoderTest {
    /**
     * Each test gets fresh files and folders, deleted when it ends, so clip names can repeat
     * across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final VideoTranscoder transcoder = VideoTranscoder.getInstance();

    /**
     * Runs before each test: the shared utilities get the test application as their context, and
     * the shared transcoder goes back to NONE so no test inherits an earlier stage.
     */
    @Before
    public void resetStage() {
        com.utils.AndroidUtils.setAppContext(RuntimeEnvironment.getApplication());
        transcoder.setStage(TranscodeStage.NONE);
    }

    /** A clip whose extractor reports one AVC track of the given size. */
    private MediaSegment clip(String name, int width, int height) throws IOException {
        File file = folder.newFile(name);
        // The track reports AVC at the given size with a duration of 2,000,000 µs (2 s), matching
        // the 0..2 beat given to the segment; the 16 bytes are its sample data.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[16]);
        return new MediaSegment(new MediaInfo(Uri.fromFile(file), "video/mp4"), new MeasuredBeat(0f, 2f));
    }

    private WorkSpace workSpaceOf(MediaSegment... segments) throws IOException {
        SegmentTrack track = new SegmentTrack();
        track.setSegments(new ArrayList<>(Arrays.asList(segments)));
        WorkSpace workSpace = new WorkSpace(folder.newFolder(), "film");
        workSpace.setMediaPlayInfo(track);
        return workSpace;
    }

    @Test
    public void fastJoinIsRefusedForCustomSpeedAndForDifferentFormats() throws IOException {
        MediaSegment fast = clip("a.mp4", 1280, 720);
        // Both clips are 1280 x 720 AVC, so the refusal comes only from the 2x speed.
        fast.getSpeedEffect().setSpeedRate(2f);
        assertFalse(VideoTranscoder.canFastJoin(workSpaceOf(fast, clip("b.mp4", 1280, 720))));

        // Both clips play at normal speed here, so the refusal comes only from the sizes, 1280 x
        // 720 against 640 x 480.
        assertFalse(VideoTranscoder.canFastJoin(workSpaceOf(clip("c.mp4", 1280, 720), clip("d.mp4", 640, 480))));
    }

    @Test
    public void fastJoinIsRefusedForATrackHoldingAnImage() throws IOException {
        // The cover image the loader makes of the last clip over 2 s has no video format.
        MediaSegment cover = new MediaSegment(new MediaInfo(MediaInfo.MediaType.IMAGE, folder.newFile("logo.thumb")), new MeasuredBeat(2f, 5f));

        assertFalse(VideoTranscoder.canFastJoin(workSpaceOf(clip("e.mp4", 1280, 720), cover)));
    }

    @Test
    public void anErrorOfTheVideoPassEndsTheJobInErrorAndRemovesItsTempFile() throws IOException {
        // The session as it is while its video pass runs: prepared, with its temp files beside the
        // film.
        VideoTranscoder2 session = new VideoTranscoder2(RuntimeEnvironment.getApplication());
        // The output is set to film.mp4 in the test folder. The video temp file is then written
        // beside it as tmpv_film.mp4, the file the error path is checked to delete.
        session.prepare();
        session.runAfterTranscode(new File(folder.getRoot(), "film.mp4"));
        File videoTemp = new File(folder.getRoot(), "tmpv_film.mp4");
        java.nio.file.Files.write(videoTemp.toPath(), new byte[16]);
        transcoder.setStage(TranscodeStage.TRANSCODE_VIDEO);

        // The listener reports the codec failure as it would during the video pass.
        new VideoTranscoder2.VideoTranscodeListener(session).onError(new IOException("codec failed"));

        assertEquals(TranscodeStage.ERROR, transcoder.getStage());
        assertFalse(transcoder.isActive());
        assertFalse(videoTemp.exists());
    }

    @Test
    public void cancelEndsTheJobInStopped() {
        transcoder.setStage(TranscodeStage.TRANSCODE_AUDIO);

        transcoder.cancel();

        // cancel may reach STOPPED after it returns, so the loop polls for up to 5 s of uptime and
        // yields the thread between reads.
        long deadline = SystemClock.uptimeMillis() + 5_000;
        while (transcoder.getStage() != TranscodeStage.STOPPED && SystemClock.uptimeMillis() < deadline) {
            Thread.yield();
        }
        assertEquals(TranscodeStage.STOPPED, transcoder.getStage());
        assertFalse(transcoder.isActive());
    }

    @Test
    public void stagesArePublishedOncePerChange() {
        List<TranscodeStage> seen = new ArrayList<>();
        com.utils.executor.AsyncLoader.Subscription<TranscodeProgress, Object> subscription =
                com.utils.executor.AsyncLoader.subscribe(TranscodeProgress.class, event -> seen.add(event.getStage()));
        try {
            // The second PREPARE repeats the current stage and must publish nothing. Events arrive
            // on the main looper, which idleMainLooper drains before the subscription ends.
            transcoder.setStage(TranscodeStage.PREPARE);
            transcoder.setStage(TranscodeStage.PREPARE);
            transcoder.setStage(TranscodeStage.TRANSCODE_VIDEO);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } finally {
            // The subscription is removed in finally, so the listener does not outlive this test
            // even if a call throws.
            com.utils.executor.AsyncLoader.unregister(subscription);
        }
        assertEquals(Arrays.asList(TranscodeStage.PREPARE, TranscodeStage.TRANSCODE_VIDEO), seen);
    }

    /**
     * Traced: 7741440 + 705600 = 8447040 bit/s; times 10 that is 84470400 bits, and over 8 it is
     * 10558800 bytes.
     */
    @Test
    public void fileSizeEstimateIsTheVideoAndAudioRateOverEight() {
        // 1280 x 720 at 30 fps: 921600 * 30 / 100 * 4 * 7 = 7741440 bit/s, plus 705600 for audio,
        // over 10 units of time and 8 bits to a byte.
        assertEquals(10_558_800L, VideoTranscoder2.estimateFileSize(VideoResolution.HD_720p, VideoAspectRatio.ASPECT_RATIO_16x9, 10L));
    }
}
