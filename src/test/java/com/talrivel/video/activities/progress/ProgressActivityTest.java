package com.talrivel.video.activities.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.SystemClock;

import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.transcoder.TranscodeStage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The render job: the progress screen started for a draft workspace of two clips runs the
 * transcoder to COMPLETE, leaves the film in the workspace folder and opens the preview. The
 * host's codecs pass samples through and its extractor serves the clips' samples.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MediaSegment clip(String name, long startUs) throws Exception {
        File file = folder.newFile(name);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[4096]);
        MediaSegment segment = new MediaSegment(new MediaInfo(Uri.fromFile(file), "video/mp4"), new MeasuredBeat(startUs / 1e6f, startUs / 1e6f + 1f));
        segment.getVolumeEffect().setVolume(0f);
        return segment;
    }

    private static void awaitMain(BooleanSupplier condition) {
        long deadline = SystemClock.uptimeMillis() + 30_000;
        while (!condition.getAsBoolean() && SystemClock.uptimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Test
    public void aDraftOfTwoClipsIsRenderedIntoTheFilmAndThePreviewOpens() throws Exception {
        com.utils.AndroidUtils.setAppContext(org.robolectric.RuntimeEnvironment.getApplication());
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);

        SegmentTrack track = new SegmentTrack();
        track.setSegments(new ArrayList<>(Arrays.asList(clip("a.mp4", 0L), clip("b.mp4", 1_000_000L))));
        WorkSpace workSpace = new WorkSpace(folder.newFolder("ws"), "film");
        workSpace.setMediaPlayInfo(track);
        CurrentWorkSpace.openWorkSpace(workSpace);

        ActivityController<ProgressActivity_> controller = Robolectric.buildActivity(ProgressActivity_.class).setup();
        controller.windowFocusChanged(true);

        Intent[] next = new Intent[1];
        awaitMain(() -> (next[0] = shadowOf(controller.get()).peekNextStartedActivity()) != null);

        assertEquals(TranscodeStage.COMPLETE, controller.get().stage);
        assertTrue(new File(workSpace.getFolder(), "film.mp4").length() > 0);
        assertEquals(VideoPreviewActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
