/*
 * Opens the editor on two picked PNG clips, builds their track, taps the add panel and answers the
 * picker it opens with two more clips, as the system hands back a picker's result. The test passes
 * once the saved info.ws holds four clips and the current workspace lists them in order.
 * EditorDriver supplies the clips, the editor, the looper runs and the read of the saved file.
 */
package com.talrivel.video.activities.previewsegment.created;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talrivel.video.R;
import com.talrivel.video.activities.selected.SelectedFilesIntents;
import com.talrivel.video.device.NewUser;
import com.talrivel.video.project.CurrentWorkSpace;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The editor's add panel: a tap on it opens the picker, and the clips picked there are appended
 * to the film and saved in its info.ws.
 */
@RunWith(RobolectricTestRunner.class)
public class AddContentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTapOnTheAddPanelPicksTwoClipsIntoTheFilm() throws Exception {
        EditorDriver.grantMediaPermissions();
        Uri a = EditorDriver.clip(folder, "a.png");
        Uri b = EditorDriver.clip(folder, "b.png");
        // c and d never reach the editor through open; they only come back in the picker's result.
        Uri c = EditorDriver.clip(folder, "c.png");
        Uri d = EditorDriver.clip(folder, "d.png");
        CreateFilmActivity activity = EditorDriver.open(Arrays.asList(a, b));
        // The wait ends only once the track holds both opened clips, so the picked ones are added
        // to a built two-clip film.
        EditorDriver.play(activity, 2);

        NewUser.tap(activity, activity.findViewById(R.id.panel_primary));
        // Waits for the screen the tap opened for a result; its intent is the one receiveResult
        // must be given.
        ShadowActivity.IntentForResult picker = EditorDriver.nextScreen(activity);
        Intent picked = new Intent();
        SelectedFilesIntents.putSelectedFiles(picked, List.of(c, d));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        // 2 opened clips plus 2 picked make 4; a read of info.ws that fails counts as not yet
        // saved.
        assertTrue("not saved", EditorDriver.runUntil(() -> EditorDriver.saved(ws -> ws.getContents().size() == 4)));
        // The order shows the picked clips are appended after a and b, not inserted before them.
        assertEquals(List.of(a, b, c, d), CurrentWorkSpace.current().getContents());
    }
}
