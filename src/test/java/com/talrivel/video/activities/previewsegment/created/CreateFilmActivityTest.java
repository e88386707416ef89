package com.talrivel.video.activities.previewsegment.created;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.utils.AndroidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The editor job: CreateFilmActivity opens on a two-clip workspace and builds its two-clip track.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CreateFilmActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A small PNG in the temporary folder, as a picked clip. */
    private Uri clip(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void theEditorOpensOnATwoClipWorkspace() throws Exception {
        AndroidUtils.setAppContext(RuntimeEnvironment.getApplication());
        WorkSpace workSpace = WorkSpaceManager.createFromUris(Arrays.asList(clip("a.png"), clip("b.png")),
                AudioEffectsManager.createNoMusicEffect());
        CurrentWorkSpace.openWorkSpace(workSpace);

        CreateFilmActivity activity = Robolectric.buildActivity(CreateFilmActivity_.class).setup().get();
        // The preview starts 500 ms after opening; its track is built in the background.
        long end = System.currentTimeMillis() + 10_000L;
        while (CurrentWorkSpace.current().getVideoSegments().isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100L, TimeUnit.MILLISECONDS);
            Thread.sleep(10L);
        }

        assertFalse(activity.isFinishing());
        assertEquals(2, CurrentWorkSpace.current().getVideoSegments().size());
    }
}
