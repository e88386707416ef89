/*
 * Exercises the film menu's rename, delete with and without Undo, and duplicate actions on films
 * that saveFilm writes to disk. Each film gets its own folder under the app's temp folder, holding
 * a gzipped JSON workspace file and a small mp4. The delete tests need a MainActivity_ to host the
 * snackbar, and step the main looper for five seconds with runFor so the snackbar times out.
 */
package com.talrivel.video.menus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.talrivel.video.R;
import com.talrivel.video.activities.main.MainActivity_;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.AppFolders;
import com.utils.ConvertUtils;
import com.utils.StreamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuFactoryTest {

    private static WorkSpace saveFilm(String folder, String name) throws Exception {
        AppFolders.createFolders();
        WorkSpace workSpace = new WorkSpace(new File(AppFolders.getTempFolder(), folder), name);
        // mkdirs must create the folder fresh, so a folder name left over from an earlier save
        // fails here.
        assertTrue(workSpace.getFolder().mkdirs());
        // A saved film always lists its media.
        workSpace.setContents(List.of(Uri.fromFile(new File(workSpace.getFolder(), "clip.jpg"))));
        // The workspace is serialized with the app's Gson and written gzipped to its own workspace
        // file.
        StreamUtils.writeGzipFile(workSpace.getWsFile(), ConvertUtils.getGson().toJson(workSpace));
        // A rendered film's mp4 has content.
        Files.write(workSpace.getVideoFile().toPath(), new byte[]{0, 0, 0, 24});
        return workSpace;
    }

    private static MainActivity_ home() {
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /**
     * Steps the looper 100 ms at a time with 10 ms of real sleep each, so 5000 gives 50 steps. The
     * sleep lets work on other threads finish between steps.
     */
    private static void runFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** A rename moves the film's mp4 to the new name. */
    @Test
    public void renameMovesTheMp4() throws Exception {
        WorkSpace film = saveFilm("rename", "Old name");
        File oldVideo = film.getVideoFile();

        BottomMenuFactory.onRenameInput(film, null, null, "Holiday");

        // The mp4 is renamed inside the film's own folder, to the new name plus .mp4.
        assertFalse(oldVideo.exists());
        assertTrue(new File(film.getFolder(), "Holiday.mp4").exists());
    }

    /** A delete followed by Undo keeps the film's folder. */
    @Test
    public void deleteThenUndoKeepsTheFolder() throws Exception {
        MainActivity_ activity = home();
        WorkSpace film = saveFilm("undo", "Kept");

        BottomMenuFactory.deleteFilm(activity, film);
        shadowOf(Looper.getMainLooper()).idle();
        // The snackbar's action button is found by id on the decor view after the idle has shown
        // it.
        View undo = activity.getWindow().getDecorView().findViewById(R.id.snackbar_action);
        assertNotNull("no undo action", undo);
        undo.performClick();
        // Five seconds lets the snackbar time out, so a delete that Undo had not cancelled would
        // already have removed the folder.
        runFor(5000);

        assertFalse(film.isDeleted());
        assertTrue(film.getFolder().exists());
    }

    /** A delete left without Undo removes the folder once the snackbar goes. */
    @Test
    public void deleteWithoutUndoRemovesTheFolder() throws Exception {
        MainActivity_ activity = home();
        WorkSpace film = saveFilm("gone", "Gone");

        BottomMenuFactory.deleteFilm(activity, film);
        // With no Undo, the folder is gone once the snackbar times out within these five seconds.
        runFor(5000);

        assertFalse(film.getFolder().exists());
    }

    /** Duplicate ("export") opens the editor on a hidden copy; the original is kept. */
    @Test
    public void duplicateOpensTheEditorOnAHiddenCopy() throws Exception {
        MainActivity_ activity = home();
        WorkSpace film = saveFilm("original", "Original");
        // Drains the activities the home itself started, so the next one read is the editor opened
        // by exportFilm.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }

        BottomMenuFactory.exportFilm(activity, film);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertTrue(editor.getComponent().getClassName().endsWith("CreateFilmActivity_"));
        // The duplicate becomes the current workspace: a distinct, hidden object, while the
        // original's folder stays.
        WorkSpace copy = CurrentWorkSpace.current();
        assertNotSame(film, copy);
        assertTrue(copy.isHidden());
        assertTrue(film.getFolder().exists());
    }
}
