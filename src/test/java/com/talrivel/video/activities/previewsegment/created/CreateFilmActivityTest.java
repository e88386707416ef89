/*
 * Checks the editor's jobs through EditorDriver: playback and pause through the PreviewController
 * singleton and the position label, the quality and format screens through the saved workspace, a
 * photo's length through the track and duration label, and rename through the menu dialog.
 * GlThreadShadow and ExtractorShadow are installed for every test; the two playback tests add
 * WaitingSleepShadow. Each test opens its own editor, and the playback tests read state and
 * position from the same controller instance the editor plays through.
 */
package com.talrivel.video.activities.previewsegment.created;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galravex.gl.GlThreadShadow;
import com.talrivel.preview.ExtractorShadow;
import com.talrivel.video.R;
import com.talrivel.video.activities.format.SetVideoFormatActivity_;
import com.talrivel.video.activities.format.SetVideoQualityActivity_;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.device.NewUser;
import com.talrivel.video.device.WaitingSleepShadow;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.CurrentWorkSpace;
import com.utils.VideoAspectRatio;
import com.utils.VideoResolution;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The editor job: CreateFilmActivity opens on a two-clip workspace; a tap on the preview builds
 * the two-clip track and plays it, the play button pauses it and another tap plays it again, from
 * where it paused; the menu's rename renames the film.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlThreadShadow.class, ExtractorShadow.class})
public class CreateFilmActivityTest {
    // Each test's clips and DCIM folder are made in a fresh temporary folder.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @Config(shadows = WaitingSleepShadow.class)
    public void aTapOnThePreviewPlaysTheTwoClipFilmAndThePlayButtonPausesIt() throws Exception {
        // Two playable clips of 4 s and 3 s make a 7 s film.
        CreateFilmActivity activity = EditorDriver.openPlayable(folder, 4, 3);
        PreviewController controller = PreviewController.getInstance();
        TextView position = activity.findViewById(R.id.progress_position);

        // The film plays as long as it lasts: the looper's clock moves as real time does. Past 4 s
        // the second clip shows as the film's cover image, over the blank video.
        EditorDriver.play(activity, 2);
        // The label must read 00:05 to 00:09, so the film has played past the first clip's 4 s
        // end.
        assertNotNull("not playing", MainLooperRunner.await(() -> controller.getState().isPlaying()
                && position.getText().toString().matches("00:0[5-9]\\.\\d+"), 15));
        assertEquals(2, controller.getMediaPlayInfo().getSegments().size());

        // Sampled just before the click, as the point the pause is measured against.
        long playingAt = controller.getPositionMs();
        activity.findViewById(R.id.action_first).performClick();
        assertTrue("not paused", EditorDriver.runUntil(() -> controller.getState().isPaused()));
        long pausedAt = controller.getPositionMs();
        // Allows 500 ms between the sample and the pause taking hold, e.g. 5200 then 5600 passes.
        assertTrue(pausedAt + " after " + playingAt, Math.abs(pausedAt - playingAt) < 500);
        // The condition never holds, so the looper runs out the whole budget while the film stays
        // paused.
        MainLooperRunner.runUntil(() -> false, 10);
        assertTrue(controller.getState().isPaused());
        // Exact equality: the position must not drift while paused.
        assertEquals(pausedAt, controller.getPositionMs());

        activity.findViewById(R.id.player_frame).performClick();
        assertTrue("not playing again", EditorDriver.runUntil(() -> controller.getState().isPlaying()));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("CalledFromWrongThreadException")));
    }

    /** By touch: paused 1-2 s into the first clip, the film stays where it was and plays on from there. */
    @Test
    @Config(shadows = WaitingSleepShadow.class)
    public void aPauseInsideTheFirstClipKeepsItsPosition() throws Exception {
        CreateFilmActivity activity = EditorDriver.openPlayable(folder, 4, 3);
        PreviewController controller = PreviewController.getInstance();
        TextView position = activity.findViewById(R.id.progress_position);

        // No EditorDriver.play wait comes first, so the wait below covers building the track as
        // well as playing it.
        NewUser.tap(activity, activity.findViewById(R.id.player_frame));
        // The 1000 to 1799 ms window keeps the pause inside the 4 s first clip.
        assertNotNull("not playing", MainLooperRunner.await(() -> controller.getState().isPlaying()
                && controller.getPositionMs() >= 1_000 && controller.getPositionMs() < 1_800, 15));
        // A one-element array so the lambda can update it: it keeps the last position seen while
        // still playing.
        long[] playedTo = {controller.getPositionMs()};
        NewUser.tap(activity, activity.findViewById(R.id.action_first));
        // The last playing sample is close to the pause point, which allows the tighter 100 ms
        // bound below.
        assertTrue("not paused", MainLooperRunner.runUntil(() -> {
            if (controller.getState().isPlaying()) {
                playedTo[0] = controller.getPositionMs();
            }
            return controller.getState().isPaused();
        }, 40));
        long pausedAt = controller.getPositionMs();
        assertTrue(pausedAt + " after " + playedTo[0], Math.abs(pausedAt - playedTo[0]) < 100);
        MainLooperRunner.runUntil(() -> false, 60);
        assertTrue(controller.getState().isPaused());
        assertEquals(pausedAt, controller.getPositionMs());
        // The label shows the paused position, e.g. 1437 ms reads "00:01.437".
        assertEquals(String.format("00:%02d.%03d", pausedAt / 1000, pausedAt % 1000), position.getText().toString());

        NewUser.tap(activity, activity.findViewById(R.id.player_frame));
        assertTrue("not playing again", EditorDriver.runUntil(() -> controller.getState().isPlaying()));
        long playingAt = controller.getPositionMs();
        // For a pause at 1437 ms the resumed position must lie in [1337, 2437), so play goes on
        // from the pause, not from the start.
        assertTrue(playingAt + " after " + pausedAt, playingAt >= pausedAt - 100 && playingAt < pausedAt + 1_000);
    }

    @Test
    public void qualityThenFormatThenQualityAgainEachOpenTheirScreenAndSaveIt() throws Exception {
        // Two 4 s clips; their track is built before the effects list is used.
        CreateFilmActivity editor = EditorDriver.openPlayable(folder, 4, 4);
        EditorDriver.play(editor, 2);

        // The second entry of the editor's list is the quality, the first the format.
        EditorDriver.pick(1, SetVideoQualityActivity_.class, 1);
        // Judged from the saved info.ws: item 1 of the quality screen gives 720p.
        assertTrue("720p not saved", EditorDriver.runUntil(() -> EditorDriver.saved(ws ->
                ws.getVideoQualityEffect().getVideoResolution() == VideoResolution.HD_720p)));
        // Item 2 of the format screen gives 9:16.
        EditorDriver.pick(0, SetVideoFormatActivity_.class, 2);
        assertTrue("9:16 not saved", EditorDriver.runUntil(() -> EditorDriver.saved(ws ->
                ws.getVideoFormatEffect().getAspectRatio() == VideoAspectRatio.ASPECT_RATIO_9x16)));
        // Reopening the quality screen and picking item 2 must replace the earlier 720p with
        // 1080p.
        EditorDriver.pick(1, SetVideoQualityActivity_.class, 2);
        assertTrue("1080p not saved", EditorDriver.runUntil(() -> EditorDriver.saved(ws ->
                ws.getVideoQualityEffect().getVideoResolution() == VideoResolution.FullHD_1080p)));
    }

    /** A photo lasts its preview time (5 s) after two videos of 4 s and 3 s. */
    @Test
    public void aPhotoAfterTwoVideosLastsItsPreviewTime() throws Exception {
        // The same pass-through AVC decoder openPlayable registers, needed here because this test
        // opens through open to include a photo.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        EditorDriver.grantMediaPermissions();
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        CreateFilmActivity activity = EditorDriver.open(Arrays.asList(media.playableVideo("beach.mp4", 320, 240, 4),
                media.playableVideo("city.mp4", 320, 240, 3), media.image("photo.jpg", 320, 240)));

        EditorDriver.play(activity, 3);

        List<MediaSegment> track = CurrentWorkSpace.current().getVideoSegments();
        // Rows of start and end in ms: 0 + 4000, then 4000 + 3000 = 7000, then 7000 + 5000 =
        // 12000, so the segments run back to back.
        long[][] expected = {{0, 4_000}, {4_000, 7_000}, {7_000, 12_000}};
        for (int i = 0; i < 3; i++) {
            // Segment times are in microseconds; dividing by 1000 gives ms.
            assertEquals(expected[i][0], track.get(i).getStartUs() / 1_000);
            assertEquals(expected[i][1], track.get(i).getEndUs() / 1_000);
        }
        TextView duration = activity.findViewById(R.id.progress_duration);
        // 12000 ms reads "00:12.000"; the label may update later, so it is polled.
        assertTrue(duration.getText().toString(), MainLooperRunner.runUntil(() -> "00:12.000".equals(duration.getText().toString()), 600));
    }

    @Test
    public void renameFromTheMenuRenamesTheFilmAndItsTitle() throws Exception {
        // Still PNG clips suffice; nothing is played.
        CreateFilmActivity activity = EditorDriver.open(Arrays.asList(
                EditorDriver.clip(folder, "a.png"), EditorDriver.clip(folder, "b.png")));

        // clickMenuItem returns true only when the menu item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_action_rename));
        // The rename dialog may not be shown at once, so the latest dialog is polled.
        assertTrue("no dialog", EditorDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Holiday");
        rename.getActionButton(DialogAction.POSITIVE).performClick();

        // The workspace name changes after the positive click; the title is checked once it has.
        assertTrue(EditorDriver.runUntil(() -> "Holiday".equals(CurrentWorkSpace.current().getName())));
        assertEquals("Holiday", activity.getSupportActionBar().getTitle().toString());
    }
}
