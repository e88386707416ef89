package com.talrivel.video.activities.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galravex.gl.GlThreadShadow;
import com.talrivel.preview.ExtractorShadow;
import com.talrivel.preview.MuxerShadow;
import com.talrivel.video.R;
import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.activities.previewsegment.created.EditorDriver;
import com.talrivel.video.activities.previewsegment.timeline.TimelineActivity;
import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity_;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.transcoder.TranscodeStage;
import com.talrivel.video.transcoder.VideoTranscoder;
import com.utils.Resolution;
import com.utils.executor.TaskExecutor;

import org.jcodec.containers.mp4.MP4Util;
import org.jcodec.containers.mp4.boxes.MovieBox;
import org.jcodec.containers.mp4.boxes.TimeToSampleBox;
import org.jcodec.containers.mp4.boxes.TrakBox;
import org.jcodec.containers.mp4.boxes.VideoSampleEntry;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The render job: the progress screen started for a draft workspace of two clips runs the
 * transcoder to COMPLETE, leaves the film in the workspace folder and opens the preview. The
 * host's codecs pass samples through and its extractor serves the clips' samples.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A one-second AVC clip of the given size, as the device's extractor and retriever see it. */
    static Uri clip(TemporaryFolder folder, String name, int width, int height) throws Exception {
        return clip(folder, name, width, height, 1);
    }

    /** The same, of the given frames a second as ExtractorShadow cuts them. */
    static Uri clip(TemporaryFolder folder, String name, int width, int height, int framesPerSecond) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), new byte[4096]);
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setLong(MediaFormat.KEY_DURATION, 1_000_000L);
        if (framesPerSecond > 1) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, framesPerSecond);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096 / framesPerSecond);
        }
        DataSource source = DataSource.toDataSource(file.getPath());
        ShadowMediaExtractor.addTrack(source, format, new byte[4096]);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        return Uri.fromFile(file);
    }

    /**
     * The host's AAC codecs for the no-music sound of clips without their own: the app's music is
     * silence, so each AAC frame decodes to 1024 stereo 16-bit samples of it; the encoder passes
     * the samples through.
     */
    static void soundCodecs() {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> {
            in.position(in.limit());
            out.put(new byte[1024 * 2 * 2]);
        }));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
    }

    /** Lets the main thread's clock run in 20 ms frames, as on a device, until the condition holds. */
    private static void awaitMain(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Opens the progress screen for a new draft of the two clips the way CreateFilmActivity does,
     * and waits until the screen starts its next activity.
     */
    private void renderAndOpenPreview(Uri first, Uri second) {
        // The logo on the screen cycles until the render ends: frames advance with the clock only.
        ShadowChoreographer.setPaused(true);
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);

        WorkSpace workSpace = WorkSpaceManager.createFromUris(Arrays.asList(first, second), AudioEffectsManager.createNoMusicEffect());
        CurrentWorkSpace.openWorkSpace(workSpace);

        // CreateFilmActivity opens the screen from itself.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressActivity.launch(caller);
        Intent launched = shadowOf(caller).getNextStartedActivity();
        ActivityController<ProgressActivity_> controller = Robolectric.buildActivity(ProgressActivity_.class, launched).setup();
        // The first frame attaches the window; the screen then has the focus.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        controller.windowFocusChanged(true);

        Intent[] next = new Intent[1];
        awaitMain(() -> (next[0] = shadowOf(controller.get()).peekNextStartedActivity()) != null);

        assertEquals(TranscodeStage.COMPLETE, controller.get().stage);
        assertTrue(workSpace.getVideoFile().length() > 0);
        assertEquals(VideoPreviewActivity_.class.getName(), next[0].getComponent().getClassName());
        // The screen then closes itself, which stops the shared transcoder: that must happen
        // here, not in the middle of the next test's job in this process.
        awaitMain(() -> controller.get().isFinishing());
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Renders the film of the clips by the user's path: the editor opened on them as the home
     * opens it, a tap on the preview, the trim button, the timeline's confirm, then the progress
     * screen the editor starts; returns the stage its job ended at.
     */
    static TranscodeStage renderFromTheEditor(Uri... clips) throws Exception {
        ShadowMediaCodec.CodecConfig passThrough = new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough);
        soundCodecs();
        DeviceMedia.playableBlankVideo();
        CreateFilmActivity editor = EditorDriver.open(Arrays.asList(clips));
        EditorDriver.play(editor, clips.length);
        editor.findViewById(R.id.fab_main).performClick();
        ShadowActivity.IntentForResult opened = EditorDriver.nextScreen(editor);
        TimelineActivity timeline = EditorDriver.timeline(opened);
        timeline.findViewById(R.id.fabImage).performClick();
        EditorDriver.returnResult(editor, opened, timeline);
        Intent launched = MainLooperRunner.await(() -> shadowOf(editor).getNextStartedActivity(), 10);
        ShadowChoreographer.setPaused(true);
        ActivityController<ProgressActivity_> controller = Robolectric.buildActivity(ProgressActivity_.class, launched).setup();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        controller.windowFocusChanged(true);
        // The job has ended when the film is written or the screen shows the error (until then the
        // shared transcoder may still hold the stage of an earlier job in this process).
        TranscodeStage ended = MainLooperRunner.await(() -> controller.get().stage == TranscodeStage.ERROR
                || controller.get().stage == TranscodeStage.COMPLETE && CurrentWorkSpace.current().getVideoFile().length() > 0
                ? controller.get().stage : null, 60);
        // The screen then closes itself, which stops the shared transcoder: that must happen here,
        // not in the middle of the next test's job.
        MainLooperRunner.await(() -> controller.get().isFinishing() || ended == TranscodeStage.ERROR, 10);
        return ended;
    }

    @Test
    @Config(shadows = MuxerShadow.class)
    public void twoClipsOfOneFormatAreJoinedIntoTheFilmAndThePreviewOpens() throws Exception {
        renderAndOpenPreview(clip(folder, "a.mp4", 320, 240), clip(folder, "b.mp4", 320, 240));

        // The copied samples of each 1 s clip: the second clip's starts where the first ends.
        assertEquals(Arrays.asList(0L, 1_000_000L),
                sampleTimesUs(MP4Util.parseMovie(CurrentWorkSpace.current().getVideoFile()).getVideoTrack()));
    }

    @Test
    public void twoClipsOfDifferentSizesAreReEncodedIntoTheFilmAndThePreviewOpens() throws Exception {
        renderAndOpenPreview(clip(folder, "a.mp4", 320, 240), clip(folder, "b.mp4", 640, 480));
    }

    /** Back while the film renders asks to cancel it; the dialog's Yes closes the screen. */
    @Test
    public void yesToCancelTheRenderClosesTheScreen() throws Exception {
        ShadowChoreographer.setPaused(true);
        // The device's decoder is still on the first frame when the user answers (10 s at most).
        CompletableFuture<Void> answered = new CompletableFuture<Void>().completeOnTimeout(null, 10, TimeUnit.SECONDS);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            answered.join();
            out.put(in);
        }));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        CurrentWorkSpace.openWorkSpace(WorkSpaceManager.createFromUris(Arrays.asList(clip(folder, "a.mp4", 320, 240),
                clip(folder, "b.mp4", 640, 480)), AudioEffectsManager.createNoMusicEffect()));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressActivity.launch(caller);
        ProgressActivity_ screen = Robolectric.buildActivity(ProgressActivity_.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(MainLooperRunner.runUntil(() -> screen.stage == TranscodeStage.TRANSCODE_VIDEO, 200));

        screen.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(MainLooperRunner.runUntil(screen::isFinishing, 40));
        // The render is cancelled with the screen: no job is left running for the next test. Once
        // the decoder answers, the cancelled render's last steps, a second apart, run out first.
        answered.complete(null);
        assertTrue(MainLooperRunner.runUntil(() -> !VideoTranscoder.getInstance().isActive(), 200));
        assertTrue(backgroundIdleFor(1500));
    }

    /** Whether the app's background pool runs and holds nothing for the given time, within 60 s. */
    private static boolean backgroundIdleFor(long millis) throws InterruptedException {
        ScheduledThreadPoolExecutor pool = TaskExecutor.getExecutor();
        long idle = 0;
        for (long waited = 0; waited < 60_000 && idle < millis; waited += 100) {
            Thread.sleep(100);
            idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idle + 100 : 0;
        }
        return idle >= millis;
    }

    /** The times, in µs, of the track's samples, as a player reads them from the film's mp4. */
    private static List<Long> sampleTimesUs(TrakBox track) {
        List<Long> times = new ArrayList<>();
        long time = 0;
        for (TimeToSampleBox.TimeToSampleEntry entry : track.getStts().getEntries()) {
            for (int i = 0; i < entry.getSampleCount(); i++, time += entry.getSampleDuration()) {
                times.add(time * 1_000_000L / track.getTimescale());
            }
        }
        return times;
    }

    @Test
    @Config(shadows = {GlThreadShadow.class, ExtractorShadow.class, MuxerShadow.class})
    public void aLastClipOverTwoSecondsBecomesTheCoverImageOfTheFilm() throws Exception {
        EditorDriver.grantMediaPermissions();
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        TranscodeStage ended = renderFromTheEditor(media.playableVideo("a.mp4", 320, 240, 2), media.playableVideo("b.mp4", 320, 240, 3));

        assertEquals(TranscodeStage.COMPLETE, ended);
        // Clip 1's 2 s at its 25 frames a second, then, for clip 2's 3 s, the cover image drawn
        // over the blank video's 30 frames a second, to 5 s.
        List<Long> times = sampleTimesUs(MP4Util.parseMovie(CurrentWorkSpace.current().getVideoFile()).getVideoTrack());
        assertEquals(50, times.stream().filter(time -> time < 1_970_000L).count());
        assertEquals(33_333L, times.get(times.size() - 1) - times.get(times.size() - 2), 1);
        assertEquals(5_000_000L, times.get(times.size() - 1) + 33_333L, 100_000);
    }

    @Test
    @Config(shadows = {GlThreadShadow.class, ExtractorShadow.class, MuxerShadow.class})
    public void twoVideosOfDifferentSizesAndAPhotoAreReEncodedWithSound() throws Exception {
        EditorDriver.grantMediaPermissions();
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        TranscodeStage ended = renderFromTheEditor(media.playableVideo("a.mp4", 640, 480, 2),
                media.playableVideo("b.mp4", 320, 180, 2), media.image("c.jpg", 800, 600));

        assertEquals(TranscodeStage.COMPLETE, ended);
        WorkSpace workSpace = CurrentWorkSpace.current();
        MovieBox film = MP4Util.parseMovie(workSpace.getVideoFile());
        Resolution format = workSpace.getVideoQualityEffect().getVideoResolution().getVideoSize(workSpace.getVideoAspectRatio());
        VideoSampleEntry video = (VideoSampleEntry) film.getVideoTrack().getSampleEntries()[0];
        assertEquals(format.getRotatedWidth(), video.getWidth());
        assertEquals(format.getRotatedHeight(), video.getHeight());
        // The two clips' 2 s each, then the photo's 5 s at the blank video's 30 frames a second.
        List<Long> times = sampleTimesUs(film.getVideoTrack());
        assertEquals(9_000_000L, times.get(times.size() - 1) + 33_333L, 100_000);
        assertEquals(1, film.getAudioTracks().size());
        assertTrue(sampleTimesUs(film.getAudioTracks().get(0)).size() > 0);
    }
}
