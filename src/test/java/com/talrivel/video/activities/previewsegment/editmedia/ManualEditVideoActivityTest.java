package com.talrivel.video.activities.previewsegment.editmedia;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.views.timeline.TimelineMetrics;
import com.talrivel.video.views.timeline.TimelineSelectionDecoration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The per-clip edit job: a tap on a video clip of the timeline opens ManualEditVideoActivity;
 * speed 2x, a trim and a volume, set by drags, applied and kept on leaving, come back into the
 * clip of the saved workspace.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GlThreadShadow.class, ExtractorShadow.class})
public class ManualEditVideoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void speedTwiceATrimAndTheVolumeDraggedComeBackIntoTheSavedClip() throws Exception {
        CreateFilmActivity editor = EditorDriver.openPlayable(folder, 4, 4);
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
        // The first option of a video clip is its speed: its bar is dragged to 2x and applied.
        EditorDriver.tap(options, 0);
        View actionLayout = screen.findViewById(R.id.action_layout_root);
        assertTrue("no speed bar", EditorDriver.runUntil(() -> actionLayout.getVisibility() == View.VISIBLE));
        drag(screen.speedSeekBar, screen.speedSeekBar.getWidth() / 2f, screen.speedSeekBar.getWidth() * 3 / 4f);
        actionLayout.findViewById(R.id.bubble_seek_bar).performClick();
        assertTrue("speed not applied", EditorDriver.runUntil(() -> screen.speedRate == 2f));
        // The selection's handles are dragged to 1 s and 3 s of the clip.
        RecyclerView strip = screen.recyclerView;
        TimelineSelectionDecoration selection = (TimelineSelectionDecoration) screen.getTimelineSource();
        assertTrue("no selection", EditorDriver.runUntil(() -> draw(strip) && !selection.getLeftHandleRect().isEmpty()));
        Rect left = selection.getLeftHandleRect();
        drag(strip, left.exactCenterX(), left.exactCenterX() + TimelineMetrics.timeToX(strip, 1_000L)
                - selection.getSelectionRectCopy().left, left.exactCenterY());
        draw(strip);
        Rect right = selection.getRightHandleRect();
        drag(strip, right.exactCenterX(), right.exactCenterX() + TimelineMetrics.timeToX(strip, 3_000L)
                - selection.getSelectionRectCopy().right, right.exactCenterY());
        // The second option is its volume: its bar is dragged to a quarter and applied.
        float volume = screen.volume;
        EditorDriver.tap(options, 1);
        assertTrue("no volume bar", EditorDriver.runUntil(() -> screen.volumeSeekBar.getVisibility() == View.VISIBLE
                && screen.volumeSeekBar.getWidth() > 0));
        drag(screen.volumeSeekBar, screen.volumeSeekBar.getWidth() / 2f, screen.volumeSeekBar.getWidth() / 4f);
        actionLayout.findViewById(R.id.bubble_seek_bar).performClick();
        assertTrue("volume not applied", EditorDriver.runUntil(() -> screen.volume != volume));
        float picked = screen.volume;
        // Back closes the open bar first, then asks whether to keep the changes.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 3 && ShadowDialog.getLatestDialog() == before; i++) {
            screen.onBackPressed();
            MainLooperRunner.runUntil(() -> ShadowDialog.getLatestDialog() != before, 20);
        }
        MaterialDialog keep = (MaterialDialog) ShadowDialog.getLatestDialog();
        keep.getActionButton(DialogAction.POSITIVE).performClick();
        EditorDriver.returnResult(timeline, opened, screen);
        timeline.findViewById(R.id.fabImage).performClick();
        EditorDriver.returnResult(editor, timelineOpened, timeline);

        assertTrue("not saved", EditorDriver.runUntil(() -> EditorDriver.saved(ws -> {
            MediaSegment clip = ws.getVideoSegments().get(0);
            return clip.getSpeedEffect().getSpeedRate() == 2f && clip.getVolumeEffect().getVolume() == picked
                    && clip.getSourceStartUs() == 1_000_000L && clip.getSourceEndUs() == 3_000_000L;
        })));
    }

    /** A frame of the view, as the device draws one: the strip's selection places its handles there. */
    private static boolean draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** A finger put down on the window at x of the view, moved in steps to toX, and lifted there. */
    private static void drag(View view, float x, float toX) {
        drag(view, x, toX, view.getHeight() / 2f);
    }

    private static void drag(View view, float x, float toX, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16L, MotionEvent.ACTION_MOVE,
                    at[0] + x + (toX - x) * i / 10f, at[1] + y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200L, MotionEvent.ACTION_UP, at[0] + toX, at[1] + y, 0));
    }
}
