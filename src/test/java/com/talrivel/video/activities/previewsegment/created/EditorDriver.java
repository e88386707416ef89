package com.talrivel.video.activities.previewsegment.created;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.activities.previewsegment.timeline.TimelineActivity;
import com.talrivel.video.activities.previewsegment.timeline.TimelineActivity_;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.effects.IGroupEffect;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Drives the editor the way the app joins it, for the tests of the editor's jobs: a workspace of
 * picked clips made current, CreateFilmActivity_ started, taps on its views, and the results of
 * the screens it opens handed back to it.
 */
public final class EditorDriver {

    /** The furthest uptime the clock has reached in this process's tests. */
    private static long lastUptimeMs = 0L;

    /** The lifecycle of the editor the last open started. */
    private static ActivityController<CreateFilmActivity_> editor;

    private EditorDriver() {
    }

    /** A small 16:9 PNG in the temporary folder, as a picked clip. */
    public static Uri clip(TemporaryFolder folder, String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The media permissions the picker asks for, as granted by the user. */
    public static void grantMediaPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Runs the main looper and the background work until the condition holds, for up to 10 s. */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000L;
        boolean met;
        // The answer that ended the wait is returned: a second look could catch a file mid-write.
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10L);
        }
        lastUptimeMs = Math.max(lastUptimeMs, SystemClock.uptimeMillis());
        return met;
    }

    /** Opens the editor on a new workspace of the clips, as the home does after the picker. */
    public static CreateFilmActivity open(List<Uri> clips) throws InterruptedException {
        return open(clips, AudioEffectsManager.createNoMusicEffect());
    }

    /** Opens the editor on a new workspace of the clips with the music. */
    public static CreateFilmActivity open(List<Uri> clips, AudioEffect music) throws InterruptedException {
        // The app's throttles are static and keep the uptime of their last run in an earlier test,
        // while each test's clock starts anew; a device's uptime only grows.
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0L, lastUptimeMs - SystemClock.uptimeMillis()) + 1_000L));
        WorkSpace workSpace = WorkSpaceManager.createFromUris(clips, music);
        CurrentWorkSpace.openWorkSpace(workSpace);
        editor = Robolectric.buildActivity(CreateFilmActivity_.class).setup();
        CreateFilmActivity activity = editor.get();
        // The player view is attached, and the effects list filled, 500 ms after the editor resumes.
        ViewGroup playerFrame = activity.findViewById(R.id.player_frame);
        RecyclerView effects = activity.findViewById(R.id.effects_list);
        assertTrue("no player view", runUntil(() -> playerFrame.getChildCount() > 0 && effects.getChildCount() > 0));
        return activity;
    }

    /**
     * Opens the editor on playable 320x240 videos of the device's library, of the given seconds
     * each, with the media permissions granted and a decoder for them.
     */
    public static CreateFilmActivity openPlayable(TemporaryFolder folder, int... seconds) throws Exception {
        return openPlayable(folder, AudioEffectsManager.createNoMusicEffect(), seconds);
    }

    /** Opens the editor on playable videos, as openPlayable does, with the music. */
    public static CreateFilmActivity openPlayable(TemporaryFolder folder, AudioEffect music, int... seconds) throws Exception {
        // The host has no AVC decoder: this one passes each sample through as a decoded frame.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        grantMediaPermissions();
        DeviceMedia.playableBlankVideo();
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        List<Uri> clips = new ArrayList<>();
        for (int i = 0; i < seconds.length; i++) {
            clips.add(media.playableVideo((char) ('a' + i) + ".mp4", 320, 240, seconds[i]));
        }
        return open(clips, music);
    }

    /** Taps the preview, which builds the track and plays it; returns once the track is built. */
    public static void play(CreateFilmActivity activity, int clips) throws InterruptedException {
        activity.findViewById(R.id.player_frame).performClick();
        assertTrue("no track", runUntil(() -> CurrentWorkSpace.current().getVideoSegments().size() == clips));
    }

    /** Starts the timeline the editor opened, and returns it once its first clip is shown. */
    public static TimelineActivity timeline(ShadowActivity.IntentForResult opened) throws InterruptedException {
        TimelineActivity timeline = (TimelineActivity) Robolectric.buildActivity(TimelineActivity_.class, opened.intent)
                .setup().get();
        RecyclerView clips = timeline.findViewById(R.id.list);
        assertTrue("no clips", runUntil(() -> clips.findViewHolderForAdapterPosition(0) != null));
        return timeline;
    }

    /** A tap on an entry of a list whose items take taps through a touch listener. */
    public static void tap(RecyclerView list, int position) {
        View child = list.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50L, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** What the editor does when a group of its effects list is tapped, e.g. a music genre. */
    public static void selectGroup(CreateFilmActivity activity, IGroupEffect group) {
        activity.new EffectsItemListener().onGroupSelected(group);
    }

    /** Taps entry position of the editor's effects list once it is shown, and returns the screen it opens for a result. */
    public static ShadowActivity.IntentForResult tapEffect(CreateFilmActivity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.effects_list);
        assertTrue("entry not shown", runUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        tap(list, list.indexOfChild(list.findViewHolderForAdapterPosition(position).itemView));
        return nextScreen(activity);
    }

    /**
     * Taps entry position of the editor's effects list, and in the screen it opens, which covers
     * the editor as on a device, taps entry item of its list and its confirm button; the editor
     * comes back to the front with the result.
     */
    public static void pick(int position, Class<? extends Activity> screenClass, int item) throws InterruptedException {
        ShadowActivity.IntentForResult opened = tapEffect(editor.get(), position);
        assertEquals(screenClass.getName(), opened.intent.getComponent().getClassName());
        editor.pause();
        Activity screen = Robolectric.buildActivity(screenClass, opened.intent).setup().get();
        editor.stop();
        RecyclerView list = screen.findViewById(R.id.effects_list);
        assertTrue("entry not shown", runUntil(() -> list.findViewHolderForAdapterPosition(item) != null));
        tap(list, list.indexOfChild(list.findViewHolderForAdapterPosition(item).itemView));
        screen.findViewById(R.id.action_layout_root).findViewById(R.id.bubble_seek_bar).performClick();
        assertTrue("the screen did not finish", runUntil(screen::isFinishing));
        editor.restart();
        returnResult(editor.get(), opened, screen);
        editor.resume();
    }

    /** Whether the current workspace, as its info.ws holds it, meets the condition; false while it cannot be read. */
    public static boolean saved(Predicate<WorkSpace> condition) {
        try {
            return condition.test(WorkSpaceManager.loadWorkSpace(CurrentWorkSpace.current().getWsFile()));
        } catch (Exception e) {
            return false;
        }
    }

    /** The next screen the activity opened for a result. */
    public static ShadowActivity.IntentForResult nextScreen(Activity activity) throws InterruptedException {
        assertTrue("no screen opened", runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Hands the result the screen finished with back to the activity that opened it, as the system does. */
    public static void returnResult(Activity activity, ShadowActivity.IntentForResult opened, Activity screen)
            throws InterruptedException {
        assertTrue("the screen did not finish", runUntil(screen::isFinishing));
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(activity).receiveResult(opened.intent, shadow.getResultCode(), shadow.getResultIntent());
    }
}
