/*
 * Checks that TimelineActivity.handleEditResult applies a per-clip edit result to the current
 * workspace's first clip. A workspace of two generated 2 s videos gets its play info from the
 * preview loader and is opened as current; the timeline is then built in manual mode, the test
 * waits for its list to bind both clips, hands it an edit intent, and polls the current workspace
 * until the new speed shows before checking trim bounds, volume and length.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.activities.previewsegment.created.EditorDriver;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.loaders.PreviewGenerationLoader;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.views.optionslist.ParamType;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rule the per-clip edit rests on: the timeline applies the edit screen's result to the clip,
 * trimming it and setting its speed, and the clip's length follows.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineEditResultTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The per-clip edit's result: the 1 s to 3 s part of a clip at speed 2 plays for 1 s. */
    @Test
    public void anEditResultTrimsTheClipAndSpeedsItUp() throws Exception {
        // Clips of 2 s: the loader makes a cover image of none of them.
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        WorkSpace workSpace = WorkSpaceManager.createFromUris(Arrays.asList(
                media.video("a.mp4", 320, 240, 2), media.video("b.mp4", 320, 240, 2)), AudioEffectsManager.createNoMusicEffect());
        // loadData returns its result directly, so the segments carry their play info before the
        // workspace is opened and the timeline built.
        workSpace.setMediaPlayInfo(new PreviewGenerationLoader(workSpace).loadData());
        CurrentWorkSpace.openWorkSpace(workSpace);
        TimelineActivity timeline = (TimelineActivity) Robolectric.buildActivity(TimelineActivity_.class,
                TimelineActivity_.builderForContext(RuntimeEnvironment.getApplication()).setManualMode(true).get()).setup().get();
        RecyclerView list = timeline.findViewById(R.id.list);
        // The holder at position 1 existing means both clips are bound, so the result is applied
        // to a filled list.
        assertTrue("no clips", EditorDriver.runUntil(() -> list.findViewHolderForAdapterPosition(1) != null));

        // Edit bounds are in milliseconds: the part from 1000 to 3000 ms at speed 2 plays (3000 -
        // 1000) / 2 = 1000 ms, the length asserted at the end.
        Intent edit = new Intent().putExtra("EXTRA_RESULT", 0).putExtra("EXTRA_POSITION", 0L)
                .putExtra("EXTRA_START_POSITION", 1_000L).putExtra("EXTRA_END_POSITION", 3_000L)
                .putExtra("EXTRA_SPEED", 2f).putExtra("EXTRA_VOLUME", 0.5f).putExtra("EXTRA_ACTION", ParamType.SPEED);
        TimelineActivity.handleEditResult(timeline, new ActivityResult(Activity.RESULT_OK, edit));

        // A one-element array lets the polling lambda keep the segment it last read for the
        // assertions after the wait.
        MediaSegment[] first = new MediaSegment[1];
        assertTrue("not applied", EditorDriver.runUntil(() ->
                (first[0] = CurrentWorkSpace.current().getVideoSegments().get(0)).getSpeedEffect().getSpeedRate() == 2f));
        // Source bounds are kept in microseconds, so the 1000 ms start becomes 1000000.
        assertEquals(1_000_000L, first[0].getSourceStartUs());
        assertEquals(3_000_000L, first[0].getSourceEndUs());
        assertEquals(0.5f, first[0].getVolumeEffect().getVolume(), 0f);
        assertEquals(1_000L, first[0].getDurationMs());
    }
}
