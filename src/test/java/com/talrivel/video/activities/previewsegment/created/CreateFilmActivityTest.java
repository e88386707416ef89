package com.talrivel.video.activities.previewsegment.created;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talrivel.video.R;
import com.talrivel.video.preview.PreviewController;
import com.talrivel.video.project.CurrentWorkSpace;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editor job: CreateFilmActivity opens on a two-clip workspace; a tap on the preview builds
 * the two-clip track and hands it to the player; the menu's rename renames the film.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateFilmActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTapOnThePreviewBuildsTheTwoClipTrackAndPlaysIt() throws Exception {
        CreateFilmActivity activity = EditorDriver.open(Arrays.asList(
                EditorDriver.clip(folder, "a.png"), EditorDriver.clip(folder, "b.png")));

        EditorDriver.play(activity, 2);

        assertFalse(activity.isFinishing());
        assertTrue("the player got no track", EditorDriver.runUntil(() -> PreviewController.getInstance().getMediaPlayInfo() != null));
        assertEquals(2, PreviewController.getInstance().getMediaPlayInfo().getSegments().size());
    }

    @Test
    public void renameFromTheMenuRenamesTheFilmAndItsTitle() throws Exception {
        CreateFilmActivity activity = EditorDriver.open(Arrays.asList(
                EditorDriver.clip(folder, "a.png"), EditorDriver.clip(folder, "b.png")));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_action_rename));
        assertTrue("no dialog", EditorDriver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Holiday");
        rename.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(EditorDriver.runUntil(() -> "Holiday".equals(CurrentWorkSpace.current().getName())));
        assertEquals("Holiday", activity.getSupportActionBar().getTitle().toString());
    }
}
