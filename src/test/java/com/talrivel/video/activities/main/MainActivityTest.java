package com.talrivel.video.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.recyclerview.WorkSpaceSection;
import com.talrivel.video.utils.AppFolders;
import com.utils.ConvertUtils;
import com.utils.StreamUtils;
import com.talrivel.video.views.HomePlaceholderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String[] MEDIA = {
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    /** Saves a workspace as the app stores it (gzip JSON info.ws); a rendered film gets its mp4. */
    private static WorkSpace saveFilm(String folder, String name, boolean rendered) throws Exception {
        AppFolders.createFolders();
        WorkSpace workSpace = new WorkSpace(new File(AppFolders.getTempFolder(), folder), name);
        assertTrue(workSpace.getFolder().mkdirs());
        // A saved film always lists its media.
        workSpace.setContents(List.of(Uri.fromFile(new File(workSpace.getFolder(), "clip.jpg"))));
        StreamUtils.writeGzipFile(workSpace.getWsFile(), ConvertUtils.getGson().toJson(workSpace));
        if (rendered) {
            // A rendered film's mp4 has content.
            Files.write(workSpace.getVideoFile().toPath(), new byte[]{0, 0, 0, 24});
        }
        return workSpace;
    }

    private static MainActivity_ startHome() throws InterruptedException {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return activity;
    }

    /** The open is posted through the app's task thread, so it lands a little later. */
    private static Intent nextStarted(MainActivity_ activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** J3: with media access, the home lists the saved films. */
    @Test
    public void homeListsTheSavedFilms() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        saveFilm("one", "Film one", true);
        saveFilm("two", "Film two", true);

        assertEquals(2, WorkSpaceManager.listWorkSpaces().size());
        MainActivity_ activity = startHome();
        assertNotNull(activity.recyclerView.getAdapter());
        assertTrue(activity.recyclerView.getAdapter().getItemCount() >= 2);
    }

    /** J3/J4: without media access the home shows the permissions page. */
    @Test
    public void withoutMediaAccessTheHomeAsksForIt() throws Exception {
        MainActivity_ activity = startHome();
        assertEquals(HomePlaceholderView.Page.PAGE_PERMISSIONS, activity.placeholderView.getPage());
    }

    /** J11: a film without its mp4 opens the editor; a rendered one opens the preview. */
    @Test
    public void openingAFilmOpensTheEditorOrThePreview() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        WorkSpace draft = saveFilm("draft", "Draft", false);
        WorkSpace finished = saveFilm("done", "Done", true);
        MainActivity_ activity = startHome();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }

        MainActivity.onWorkSpaceClickedStatic(activity, null, new WorkSpaceSection(List.of(draft)), 0);
        Intent editor = nextStarted(activity);
        assertTrue(editor.getComponent().getClassName().endsWith("CreateFilmActivity_"));

        MainActivity.onWorkSpaceClickedStatic(activity, null, new WorkSpaceSection(List.of(finished)), 0);
        Intent preview = nextStarted(activity);
        assertTrue(preview.getComponent().getClassName().endsWith("VideoPreviewActivity_"));
    }
}
