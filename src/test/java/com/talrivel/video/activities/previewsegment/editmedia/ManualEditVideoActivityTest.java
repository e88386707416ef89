package com.talrivel.video.activities.previewsegment.editmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galravex.gl.GlThreadShadow;
import com.talrivel.preview.ExtractorShadow;
import com.talrivel.video.R;
import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.activities.previewsegment.created.EditorDriver;
import com.talrivel.video.activities.previewsegment.timeline.TimelineActivity;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.data.models.templates.SpeedMarker;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.views.optionslist.OptionsListView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * The per-clip edit job: a tap on a video clip of the timeline opens ManualEditVideoActivity;
 * speed 2x and a trim, applied and kept on leaving, come back into the workspace's clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlThreadShadow.class, ExtractorShadow.class})
public class ManualEditVideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void speedTwiceAndATrimComeBackIntoTheClip() throws Exception {
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        EditorDriver.grantMediaPermissions();
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        CreateFilmActivity editor = EditorDriver.open(Arrays.asList(
                media.playableVideo("a.mp4", 320, 240, 4), media.playableVideo("b.mp4", 320, 240, 4)));
        EditorDriver.play(editor, 2);
        editor.findViewById(R.id.fab_main).performClick();
        ShadowActivity.IntentForResult timelineOpened = EditorDriver.nextScreen(editor);
        TimelineActivity timeline = EditorDriver.timeline(timelineOpened);
        RecyclerView clips = timeline.findViewById(R.id.list);

        EditorDriver.tap(clips, clips.indexOfChild(clips.findViewHolderForAdapterPosition(0).itemView));
        ShadowActivity.IntentForResult opened = EditorDriver.nextScreen(timeline);
        ManualEditVideoActivity screen = (ManualEditVideoActivity) Robolectric.buildActivity(
                ManualEditVideoActivity_.class, opened.intent).setup().get();
        assertTrue("no options", EditorDriver.runUntil(() -> screen.optionsList != null));
        RecyclerView options = screen.optionsList.findViewById(R.id.recycler);
        assertTrue("no options", EditorDriver.runUntil(() -> options.getChildCount() > 0));
        // The first option of a video clip is its speed: its bar is moved to 2x and applied.
        EditorDriver.tap(options, 0);
        View actionLayout = screen.findViewById(R.id.action_layout_root);
        assertTrue("no speed bar", EditorDriver.runUntil(() -> actionLayout.getVisibility() == View.VISIBLE));
        screen.speedSeekBar.setSpeedMarker(SpeedMarker.x2);
        actionLayout.findViewById(R.id.bubble_seek_bar).performClick();
        assertTrue("speed not applied", EditorDriver.runUntil(() -> screen.speedRate == 2f));
        // What the selection's handles set when dragged to 1 s and 3 s.
        screen.getTimelineSource().isRangeHighlighted(1_000L, 3_000L);
        screen.onBackPressed();
        MaterialDialog keep = (MaterialDialog) ShadowDialog.getLatestDialog();
        keep.getActionButton(DialogAction.POSITIVE).performClick();
        EditorDriver.returnResult(timeline, opened, screen);
        timeline.findViewById(R.id.fabImage).performClick();
        EditorDriver.returnResult(editor, timelineOpened, timeline);

        MediaSegment first = CurrentWorkSpace.current().getVideoSegments().get(0);
        assertEquals(2f, first.getSpeedEffect().getSpeedRate(), 0f);
        assertEquals(1_000_000L, first.getSourceStartUs());
        assertEquals(3_000_000L, first.getSourceEndUs());
    }
}
