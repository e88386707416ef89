package com.talrivel.video.activities.previewsegment.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galravex.gl.GlThreadShadow;
import com.talrivel.preview.ExtractorShadow;
import com.talrivel.video.R;
import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.activities.previewsegment.created.EditorDriver;
import com.talrivel.video.activities.selected.SelectedFilesIntents;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.data.loaders.AudioTemplateLoader;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.loaders.ResourceType;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.project.exeptions.ReadWorkSpaceException;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The timeline job: the editor's trim button opens the timeline; a clip dragged by touch onto the
 * next one moves there in the film's saved info.ws, dropped on the remove fab it is removed, and
 * dropped anywhere else it stays; a clip picked for an empty slot fills that slot; a film's music
 * scrolled by touch to a start time plays from there, and the confirm saves that start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp")
public class TimelineActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The three clips' uris; the editor opened on them and the timeline its trim button opened. */
    private Uri[] clips;
    private CreateFilmActivity editor;
    private ShadowActivity.IntentForResult opened;
    private TimelineActivity timeline;
    private RecyclerView list;

    private void openTimeline() throws Exception {
        editor = EditorDriver.open(Arrays.asList(
                EditorDriver.clip(folder, "a.png"), EditorDriver.clip(folder, "b.png"), EditorDriver.clip(folder, "c.png")));
        EditorDriver.play(editor, 3);
        // The last clip over 2 s becomes the film's cover image: the film's own clips are expected.
        clips = CurrentWorkSpace.current().getVideoSegments().stream().map(segment -> segment.getMediaInfo().getUri()).toArray(Uri[]::new);
        editor.findViewById(R.id.fab_main).performClick();
        opened = EditorDriver.nextScreen(editor);
        timeline = EditorDriver.timeline(opened);
        list = timeline.findViewById(R.id.list);
    }

    /**
     * A finger put down at (x, y) on the list, held, moved to (toX, toY) and lifted; the window
     * draws a frame after each move, as a device does.
     */
    private void swipe(float x, float y, float toX, float toY, Duration hold, Canvas frame) {
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(hold);
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (toX - x) * step / 10, y + (toY - y) * step / 10, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.getRootView().draw(frame);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** A window-sized canvas to draw the list's window on. */
    private Canvas frame() {
        return new Canvas(Bitmap.createBitmap(list.getRootView().getWidth(), list.getRootView().getHeight(), Bitmap.Config.ARGB_8888));
    }

    /** A finger on the first clip, held 900 ms, moved to the view's point at a share of its width and lifted. */
    private void dragFirstClipTo(View onto, float share) throws InterruptedException {
        View clip = list.findViewHolderForAdapterPosition(0).itemView;
        // The finger goes down once the list stands still.
        int[] left = {Integer.MIN_VALUE};
        EditorDriver.runUntil(() -> left[0] == (left[0] = clip.getLeft()) && list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        float x = clip.getLeft() + clip.getWidth() / 2f;
        float y = clip.getTop() + clip.getHeight() / 2f;
        int[] listAt = new int[2];
        int[] ontoAt = new int[2];
        list.getLocationInWindow(listAt);
        onto.getLocationInWindow(ontoAt);
        swipe(x, y, ontoAt[0] - listAt[0] + onto.getWidth() * share, ontoAt[1] - listAt[1] + onto.getHeight() / 2f,
                Duration.ofMillis(900), frame());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The clips of the film's saved info.ws, an empty slot as null; null while it cannot be read. */
    private static List<Uri> saved() {
        List<Uri> saved = new ArrayList<>();
        try {
            for (MediaSegment segment : WorkSpaceManager.loadWorkSpace(CurrentWorkSpace.current().getWsFile()).getVideoSegments()) {
                saved.add(segment.isEmpty() ? null : segment.getMediaInfo().getUri());
            }
        } catch (ReadWorkSpaceException e) {
            return null;
        }
        return saved;
    }

    /** Confirms the timeline, back in the editor, and waits until the film's info.ws holds the clips. */
    private void confirmAndExpect(List<Uri> clips) throws InterruptedException {
        timeline.findViewById(R.id.fabImage).performClick();
        EditorDriver.returnResult(editor, opened, timeline);
        EditorDriver.runUntil(() -> clips.equals(saved()));
        assertEquals(clips, saved());
    }

    @Test
    public void dragTheFirstClipOntoTheSecondMovesIt() throws Exception {
        openTimeline();
        dragFirstClipTo(list.findViewHolderForAdapterPosition(1).itemView, 0.6f);
        confirmAndExpect(Arrays.asList(clips[1], clips[0], clips[2]));
    }

    @Test
    public void aClipDroppedOnTheRemoveFabIsRemoved() throws Exception {
        openTimeline();
        dragFirstClipTo(timeline.findViewById(R.id.flbAction), 0.5f);
        confirmAndExpect(Arrays.asList(clips[1], clips[2]));
    }

    @Test
    public void aClipDroppedElsewhereStaysInPlace() throws Exception {
        openTimeline();
        dragFirstClipTo(timeline.findViewById(R.id.controls), 0.1f);
        confirmAndExpect(Arrays.asList(clips));
    }

    /** Back, then a tap on the dialog's positive button, which reads the given label. */
    private void backAndAnswer(int label) throws InterruptedException {
        timeline.onBackPressed();
        assertTrue("no dialog", EditorDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(timeline.getString(label), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** A clip moved, then back and "Discard changes": the timeline closes and the film keeps its order. */
    @Test
    public void discardChangesOnBackLeavesTheOrderAsItWas() throws Exception {
        openTimeline();
        dragFirstClipTo(list.findViewHolderForAdapterPosition(1).itemView, 0.6f);
        backAndAnswer(R.string.discard_changes);
        EditorDriver.returnResult(editor, opened, timeline);
        assertNotEquals(Activity.RESULT_OK, shadowOf(timeline).getResultCode());
        assertEquals(Arrays.asList(clips), CurrentWorkSpace.current().getVideoSegments().stream()
                .map(segment -> segment.getMediaInfo().getUri()).collect(Collectors.toList()));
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

    /** The app's bundled track (5 s), which the remote catalogue names as its music. */
    private static final Uri CALM = Uri.parse("file:///android_asset/music/calm.m4a");

    /**
     * Opens the timeline of a film with the bundled track, shows the music's start times by a
     * touch on its marker and scrolls them by touch; returns the start scrolled to, once it plays.
     */
    private long scrollTheMusicToAStart() throws Exception {
        // The remote catalogue names the track with its beats, the last at its end: the film of two
        // 1 s clips (1.8 s) leaves 5 - 1.8 - 1 = 2.2 s of start times to scroll through.
        File beats = folder.newFile("calm.json");
        Files.writeString(beats.toPath(), "{\"beats\":[0,5]}");
        File values = folder.newFile("remote-config.properties");
        Files.writeString(values.toPath(), "AUDIO_TEMPLATES=[{\"id\":\"calm\",\"name\":\"Calm\",\"templates\":[{\"id\":\"calm_1\","
                + "\"name\":\"Quiet morning\",\"audio\":\"" + CALM + "\",\"beats\":{\"uri\":\"" + Uri.fromFile(beats) + "\"}}]}]\n");
        System.setProperty("firebase.remoteconfig.file", values.getAbsolutePath());
        AudioTemplateLoader.getInstance();
        AudioEffect calm = MainLooperRunner.await(() -> AudioEffectsManager.findAudioEffect(CALM), 30);
        // The track is in the app's resources, as after the editor loaded it when it was picked.
        ResourceLoader.loadResource(CALM, ResourceType.AUDIO_RESOURCE);
        editor = EditorDriver.openPlayable(folder, calm, 1, 1);
        EditorDriver.play(editor, 2);
        editor.findViewById(R.id.fab_main).performClick();
        opened = EditorDriver.nextScreen(editor);
        timeline = EditorDriver.timeline(opened);
        list = timeline.findViewById(R.id.list);
        BaseTimelineThumbnailAdapter adapter = (BaseTimelineThumbnailAdapter) list.getAdapter();

        // The music's marker is drawn once its waveform is loaded; a touch on it shows the start times.
        Canvas frame = frame();
        Rect marker = timeline.timelineDecoration.getMarkerBounds();
        assertTrue("no marker", EditorDriver.runUntil(() -> { list.getRootView().draw(frame); return !marker.isEmpty(); }));
        float middle = list.getHeight() / 2f;
        swipe(marker.centerX(), middle, marker.centerX(), middle, Duration.ZERO, frame);
        assertTrue("no start times", EditorDriver.runUntil(() -> adapter.getMode() == BaseTimelineThumbnailAdapter.Mode.START_TIME));
        swipe(list.getWidth() * 0.8f, middle, list.getWidth() * 0.2f, middle, Duration.ZERO, frame);
        // The music plays from the start scrolled to, and the play icon shows it playing.
        ImageView icon = timeline.findViewById(R.id.play_pause_button);
        assertTrue("no preview", EditorDriver.runUntil(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_pause_24_white));
        long start = adapter.getStartTimeMs();
        assertTrue(start + " ms", start > 0);
        return start;
    }

    @Test
    @Config(shadows = {GlThreadShadow.class, ExtractorShadow.class})
    public void theMusicScrolledToAStartIsPreviewedAndSavedThere() throws Exception {
        long start = scrollTheMusicToAStart();
        timeline.findViewById(R.id.bubble_seek_bar).performClick();
        timeline.findViewById(R.id.fabImage).performClick();
        EditorDriver.returnResult(editor, opened, timeline);
        assertTrue("not saved", EditorDriver.runUntil(() -> EditorDriver.saved(ws -> ws.getAudioEffectStartTimeMs() == start)));
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("CalledFromWrongThreadException")));
    }

    /** A start scrolled to, then back and "Save changes": the confirm then saves that start. */
    @Test
    @Config(shadows = {GlThreadShadow.class, ExtractorShadow.class})
    public void saveChangesOnBackKeepsTheStartScrolledTo() throws Exception {
        long start = scrollTheMusicToAStart();
        backAndAnswer(R.string.save_changes);
        timeline.findViewById(R.id.fabImage).performClick();
        EditorDriver.returnResult(editor, opened, timeline);
        assertTrue("not saved", EditorDriver.runUntil(() -> EditorDriver.saved(ws -> ws.getAudioEffectStartTimeMs() == start)));
    }
}
