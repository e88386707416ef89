package com.talrivel.video.activities.previewsegment.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.activities.previewsegment.created.EditorDriver;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The timeline job: the editor's trim button opens the timeline; dragging the first clip onto
 * the second and confirming swaps the two clips of the workspace.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dragTheFirstClipOntoTheSecondSwapsThem() throws Exception {
        Uri a = EditorDriver.clip(folder, "a.png");
        Uri b = EditorDriver.clip(folder, "b.png");
        CreateFilmActivity editor = EditorDriver.open(Arrays.asList(a, b));
        EditorDriver.play(editor, 2);

        editor.findViewById(R.id.fab_main).performClick();
        ShadowActivity.IntentForResult opened = EditorDriver.nextScreen(editor);
        TimelineActivity timeline = (TimelineActivity) Robolectric.buildActivity(TimelineActivity_.class, opened.intent)
                .setup().get();
        RecyclerView list = timeline.findViewById(R.id.list);
        assertTrue("no clips", EditorDriver.runUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        // What the drag helper does while a clip is dragged over its neighbour and let go.
        BaseTimelineThumbnailAdapter adapter = (BaseTimelineThumbnailAdapter) list.getAdapter();
        adapter.onItemMove(list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        adapter.onInteractionEnd();
        timeline.findViewById(R.id.fabImage).performClick();
        EditorDriver.returnResult(editor, opened, timeline);

        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(timeline).getResultCode());
        assertEquals(b, CurrentWorkSpace.current().getVideoSegments().get(0).getMediaInfo().getUri());
        assertEquals(a, CurrentWorkSpace.current().getVideoSegments().get(1).getMediaInfo().getUri());
    }
}
