/*
 * Builds a workspace from two PNG files written into the app's files directory, saves it through
 * saveWithCallback and reads it back from its ws file. The read-back copy must match the original
 * in name, picked URIs and the order of its segment URIs. setUp gives AndroidUtils the Robolectric
 * application as its context before any manager call. A second test checks that a file that is not
 * a workspace fails isWorkSpaceFile and makes loadWorkSpace throw ReadWorkSpaceException.
 */
package com.talrivel.video.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.project.exeptions.ReadWorkSpaceException;
import com.utils.AndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import reactive.CallableTask;
import reactive.SingleEmitter;
import tasks.TaskChain;

/**
 * A film's workspace: created from picked media, written as info.ws and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkSpaceManagerTest {

    @Before
    public void setUp() {
        AndroidUtils.setAppContext(RuntimeEnvironment.getApplication());
    }

    private static Uri image(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank ARGB_8888 bitmap of the given size, and PNG is lossless, so the
            // quality of 100 has no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * The segments keep their order, so comparing the two lists checks order as well as content.
     */
    private static List<Uri> segmentUris(WorkSpace workSpace) {
        List<Uri> uris = new ArrayList<>();
        for (MediaSegment segment : workSpace.getVideoSegments()) {
            uris.add(WorkSpace.getSegmentUri(segment));
        }
        return uris;
    }

    @Test
    public void workSpaceFromTwoUrisIsSavedAndLoadedWithTheSameSegments() throws Exception {
        // The two sizes are each other's transpose, so the segments differ by orientation as well
        // as by file.
        List<Uri> picked = Arrays.asList(image("first.png", 64, 48), image("second.png", 48, 64));
        WorkSpace workSpace = WorkSpaceManager.createFromUris(picked);
        assertEquals(picked, workSpace.getContents());

        // Holds either the workspace passed to of() or the throwable passed to onError.
        AtomicReference<Object> saved = new AtomicReference<>();
        WorkSpaceManager.saveWithCallback(workSpace, new SingleEmitter<WorkSpace>() {
            public void onError(Throwable e) {
                saved.set(e);
            }

            public void onNotify(TaskChain<WorkSpace> task) {
            }

            public void subscribe(CallableTask<WorkSpace> callable) {
            }

            public void empty() {
            }

            public void onStart() {
            }

            public void of(WorkSpace value) {
                saved.set(value);
            }
        });
        // This check runs right after the call, so it expects the callback to have run already and
        // to have received this same workspace rather than an error.
        assertSame(workSpace, saved.get());

        WorkSpace loaded = WorkSpaceManager.loadWorkSpace(workSpace.getWsFile());
        assertEquals(workSpace.getName(), loaded.getName());
        assertEquals(picked, loaded.getContents());
        assertEquals(segmentUris(workSpace), segmentUris(loaded));
        assertNotNull(WorkSpaceManager.listWorkSpaceFiles());
    }

    @Test(expected = ReadWorkSpaceException.class)
    public void aFileThatIsNotAWorkSpaceIsRefused() throws Exception {
        File notWs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "info.txt");
        // info.txt is never created and is not a workspace file.
        assertFalse(WorkSpaceManager.isWorkSpaceFile(notWs));
        WorkSpaceManager.loadWorkSpace(notWs);
    }
}
