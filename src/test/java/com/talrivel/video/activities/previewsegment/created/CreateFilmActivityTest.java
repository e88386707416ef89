package com.talrivel.video.activities.previewsegment.created;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrivel.video.preview.PreviewController;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor job: CreateFilmActivity opens on a two-clip workspace; a tap on the preview builds
 * the two-clip track and hands it to the player.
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
}
