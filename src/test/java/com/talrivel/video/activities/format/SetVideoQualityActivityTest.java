/*
 * Runs the quality path end to end, in the same shape as the format test. Starting from a
 * workspace not yet at 720p, it taps the editor's second effect entry and builds the quality
 * screen from the captured intent. The 720p item from the factory's list is selected and
 * confirmed, and the result is handed back to the editor. The test then polls until the
 * workspace's quality effect reports HD_720p.
 */
package com.talrivel.video.activities.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.activities.previewsegment.created.EditorDriver;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffectFactory;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.VideoResolution;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The quality job: the editor's quality entry opens this screen; picking 720p and confirming
 * returns it to the editor, which sets it on the workspace.
 */
@RunWith(RobolectricTestRunner.class)
public class SetVideoQualityActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void the720pQualityPickedComesBackIntoTheWorkspace() throws Exception {
        CreateFilmActivity editor = EditorDriver.open(Arrays.asList(
                EditorDriver.clip(folder, "a.png"), EditorDriver.clip(folder, "b.png")));
        // The precondition makes the final assertion show that the pick changed the workspace
        // rather than matched its starting value.
        assertNotEquals(VideoResolution.HD_720p, CurrentWorkSpace.current().getVideoQualityEffect().getVideoResolution());
        // The second entry of the editor's list is the quality.
        ShadowActivity.IntentForResult opened = EditorDriver.tapEffect(editor, 1);

        SetVideoQualityActivity screen = (SetVideoQualityActivity) Robolectric.buildActivity(
                SetVideoQualityActivity_.class, opened.intent).setup().get();
        // Selects each factory item whose resolution is HD_720p; unlike the format test, there is
        // no wait for the list to show a label first.
        for (IBaseEffect item : VideoQualityEffectFactory.create()) {
            IItemEffect itemEffect = (IItemEffect) item;
            if (((VideoQualityEffect) itemEffect.getEffect()).getVideoResolution() == VideoResolution.HD_720p) {
                screen.effectsList.selectItem(itemEffect);
            }
        }
        screen.showType(ParamType.NONE);
        EditorDriver.returnResult(editor, opened, screen);

        // The polled check waits for the editor to apply the returned pick; if the wait runs out,
        // the assertEquals after it reports the actual resolution.
        assertTrue(EditorDriver.runUntil(() ->
                CurrentWorkSpace.current().getVideoQualityEffect().getVideoResolution() == VideoResolution.HD_720p));
        assertEquals(VideoResolution.HD_720p, CurrentWorkSpace.current().getVideoQualityEffect().getVideoResolution());
    }
}
