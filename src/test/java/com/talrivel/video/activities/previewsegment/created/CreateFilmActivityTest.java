package com.talrivel.video.activities.previewsegment.created;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import android.media.MediaFormat;
import android.widget.TextView;

import com.galravex.gl.GlThreadShadow;
import com.talrivel.preview.ExtractorShadow;
import com.talrivel.video.R;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.CurrentWorkSpace;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The editor job: CreateFilmActivity opens on a two-clip workspace; a tap on the preview builds
 * the two-clip track and hands it to the player; the menu's rename renames the film.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFilmActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTapOnThePreviewBuildsTheTwoClipTrackAndPlaysIt() throws Exception {
        CreateFilmActivity activity = EditorDriver.open(Arrays.asList(
                EditorDriver.clip(folder, "a.png"), EditorDriver.clip(folder, "b.png")));

        EditorDriver.play(activity, 2);

        assertFalse(activity.isFinishing());
        assertTrue("the player got no track", EditorDriver.runUntil(() -> PreviewController.getInstance().getMediaPlayInfo() != null));
        assertEquals(2, PreviewController.getInstance().getMediaPlayInfo().getSegments().size());
    }

    /** A photo lasts its preview time (5 s) after two videos of 4 s and 3 s. */
    @Test
    @Config(shadows = {GlThreadShadow.class, ExtractorShadow.class})
    public void aPhotoAfterTwoVideosLastsItsPreviewTime() throws Exception {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        EditorDriver.grantMediaPermissions();
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        CreateFilmActivity activity = EditorDriver.open(Arrays.asList(media.playableVideo("beach.mp4", 320, 240, 4),
                media.playableVideo("city.mp4", 320, 240, 3), media.image("photo.jpg", 320, 240)));

        EditorDriver.play(activity, 3);

        List<MediaSegment> track = CurrentWorkSpace.current().getVideoSegments();
        long[][] expected = {{0, 4_000}, {4_000, 7_000}, {7_000, 12_000}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], track.get(i).getStartUs() / 1_000);
            assertEquals(expected[i][1], track.get(i).getEndUs() / 1_000);
        }
        TextView duration = activity.findViewById(R.id.progress_duration);
        assertTrue(duration.getText().toString(), MainLooperRunner.runUntil(() -> "00:12.000".equals(duration.getText().toString()), 600));
    }

    @Test
    public void renameFromTheMenuRenamesTheFilmAndItsTitle() throws Exception {
        CreateFilmActivity activity = EditorDriver.open(Arrays.asList(
                EditorDriver.clip(folder, "a.png"), EditorDriver.clip(folder, "b.png")));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_action_rename));
        assertTrue("no dialog", EditorDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Holiday");
        rename.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(EditorDriver.runUntil(() -> "Holiday".equals(CurrentWorkSpace.current().getName())));
        assertEquals("Holiday", activity.getSupportActionBar().getTitle().toString());
    }
}
