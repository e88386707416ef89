/*
 * Checks that the duration screen reports its seek bar's seconds as milliseconds. A workspace
 * holding two small PNG clips is opened as the current one before the screen is built, so that
 * state is in place when the screen starts. The test then sets the bar's range and value directly,
 * confirms with showType(ParamType.NONE), and reads the result code and extra the activity
 * recorded.
 */
package com.talrivel.video.activities.duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.optionslist.ParamType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The duration screen returns the seek bar's value in milliseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class SetDurationActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A small PNG in the temporary folder, as a picked clip. */
    private Uri clip(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 64×48 PNG, so each clip is a decodable image and not an empty file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void theChosenSecondsAreReturnedInMilliseconds() throws Exception {
        WorkSpace workSpace = new WorkSpace(folder.newFolder("ws"), "film");
        workSpace.setContents(Arrays.asList(clip("a.png"), clip("b.png")));
        CurrentWorkSpace.openWorkSpace(workSpace);

        SetDurationActivity activity = Robolectric.buildActivity(SetDurationActivity_.class).setup().get();
        activity.seekBar.setMaximum(60f);
        // With a maximum of 60 and a value of 12.5 seconds, the expected result is 12.5 × 1000 =
        // 12,500 ms.
        activity.seekBar.setValue(12.5f);
        activity.showType(ParamType.NONE);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default of -1 makes a missing extra fail instead of matching by accident.
        assertEquals(12_500L, shadow.getResultIntent().getLongExtra("EXTRA_RESULT", -1L));
    }
}
