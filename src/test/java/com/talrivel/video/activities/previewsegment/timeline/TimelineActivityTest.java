package com.talrivel.video.activities.previewsegment.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.activities.previewsegment.created.EditorDriver;
import com.talrivel.video.activities.selected.SelectedFilesIntents;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The timeline job: the editor's trim button opens the timeline; dragging the first clip onto
 * the second and confirming swaps the two clips of the workspace; a clip picked for an empty
 * slot fills that slot.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dragTheFirstClipOntoTheSecondSwapsThem() throws Exception {
        Uri a = EditorDriver.clip(folder, "a.png");
        Uri b = EditorDriver.clip(folder, "b.png");
        // The last clip over 2 s becomes the film's cover image.
        CreateFilmActivity editor = EditorDriver.open(Arrays.asList(a, b, EditorDriver.clip(folder, "c.png")));
        EditorDriver.play(editor, 3);

        editor.findViewById(R.id.fab_main).performClick();
        ShadowActivity.IntentForResult opened = EditorDriver.nextScreen(editor);
        TimelineActivity timeline = EditorDriver.timeline(opened);
        RecyclerView list = timeline.findViewById(R.id.list);
        // What the drag helper does while a clip is dragged over its neighbour and let go.
        BaseTimelineThumbnailAdapter adapter = (BaseTimelineThumbnailAdapter) list.getAdapter();
        adapter.onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        adapter.onInteractionEnd();
        timeline.findViewById(R.id.fabImage).performClick();
        EditorDriver.returnResult(editor, opened, timeline);

        assertEquals(Activity.RESULT_OK, shadowOf(timeline).getResultCode());
        assertEquals(b, CurrentWorkSpace.current().getVideoSegments().get(0).getMediaInfo().getUri());
        assertEquals(a, CurrentWorkSpace.current().getVideoSegments().get(1).getMediaInfo().getUri());
    }

    @Test
    public void aClipPickedForAnEmptySlotIsInsertedThere() throws Exception {
        EditorDriver.grantMediaPermissions();
        Uri c = EditorDriver.clip(folder, "c.png");
        CreateFilmActivity editor = EditorDriver.open(Arrays.asList(
                EditorDriver.clip(folder, "a.png"), EditorDriver.clip(folder, "b.png")));
        EditorDriver.play(editor, 2);
        // A track longer than its clips (5 s each) ends in an empty slot.
        BeatSegmentBuilder.trimToDuration(CurrentWorkSpace.current().getMediaPlayInfo(), 15_000L);
        List<MediaSegment> padded = CurrentWorkSpace.current().getVideoSegments();
        int slot = padded.size() - 1;
        assertTrue(padded.get(slot).isEmpty());

        editor.findViewById(R.id.fab_main).performClick();
        ShadowActivity.IntentForResult opened = EditorDriver.nextScreen(editor);
        TimelineActivity timeline = EditorDriver.timeline(opened);
        RecyclerView list = timeline.findViewById(R.id.list);
        list.scrollToPosition(slot);
        assertTrue("no slot", EditorDriver.runUntil(() -> list.findViewHolderForAdapterPosition(slot) != null));
        EditorDriver.tap(list, list.indexOfChild(list.findViewHolderForAdapterPosition(slot).itemView));
        ShadowActivity.IntentForResult picker = EditorDriver.nextScreen(timeline);
        Intent picked = new Intent();
        SelectedFilesIntents.putSelectedFiles(picked, List.of(c));
        shadowOf(timeline).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        BaseTimelineThumbnailAdapter adapter = (BaseTimelineThumbnailAdapter) list.getAdapter();
        assertTrue("not filled", EditorDriver.runUntil(() -> !adapter.getSegment(slot).isEmpty()));
        timeline.findViewById(R.id.fabImage).performClick();
        EditorDriver.returnResult(editor, opened, timeline);

        List<MediaSegment> segments = CurrentWorkSpace.current().getVideoSegments();
        assertEquals(3, segments.size());
        assertEquals(c, segments.get(2).getMediaInfo().getUri());
    }
}
