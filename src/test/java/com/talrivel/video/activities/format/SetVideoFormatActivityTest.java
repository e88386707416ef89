/*
 * Runs the format path end to end. Starting from a workspace not yet at 9:16, the test taps the
 * editor's first effect entry and builds the format screen from the captured intent. It waits
 * until the portrait label is drawn, then selects the 9:16 item from the factory's list. The
 * confirmed result is returned to the editor, and the test polls until the workspace's format
 * effect reports 9:16.
 */
package com.talrivel.video.activities.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrivel.video.R;
import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.activities.previewsegment.created.EditorDriver;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffectFactory;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.VideoAspectRatio;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The format job: the editor's format entry opens this screen; picking 9:16 and confirming
 * returns it to the editor, which sets it on the workspace.
 */
@RunWith(RobolectricTestRunner.class)
public class SetVideoFormatActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Searches a view tree depth-first for any TextView whose text equals label. contentEquals
     * compares characters, so styled CharSequence text matches as well as a plain String. It
     * returns false when no descendant matches, including a leaf view that is not a TextView.
     */
    private static boolean shows(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void thePortraitFormatPickedComesBackIntoTheWorkspace() throws Exception {
        CreateFilmActivity editor = EditorDriver.open(Arrays.asList(
                EditorDriver.clip(folder, "a.png"), EditorDriver.clip(folder, "b.png")));
        // Starting from a ratio other than 9:16 makes the final check prove a change rather than a
        // default.
        assertNotEquals(VideoAspectRatio.ASPECT_RATIO_9x16, CurrentWorkSpace.current().getVideoFormatEffect().getAspectRatio());
        // The first entry of the editor's list is the format.
        ShadowActivity.IntentForResult opened = EditorDriver.tapEffect(editor, 0);

        SetVideoFormatActivity screen = (SetVideoFormatActivity) Robolectric.buildActivity(
                SetVideoFormatActivity_.class, opened.intent).setup().get();
        // The 9:16 choice is labelled portrait.
        String portrait = RuntimeEnvironment.getApplication().getString(R.string.edit__filters__format__portrait);
        // The test waits for the label, so the list has been filled before an item is selected in
        // it.
        assertTrue("no portrait label", EditorDriver.runUntil(() -> shows(screen.effectsList, portrait)));
        // Scans the factory's items and selects each one whose aspect ratio is 9:16; the cast to
        // IItemEffect expects every factory item to be one.
        for (IBaseEffect item : VideoFormatEffectFactory.create()) {
            IItemEffect itemEffect = (IItemEffect) item;
            if (((VideoFormatEffect) itemEffect.getEffect()).getAspectRatio() == VideoAspectRatio.ASPECT_RATIO_9x16) {
                screen.effectsList.selectItem(itemEffect);
            }
        }
        screen.showType(ParamType.NONE);
        EditorDriver.returnResult(editor, opened, screen);

        // The polled check covers the editor applying the returned pick; if the wait runs out, the
        // assertEquals after it shows the actual ratio.
        assertTrue(EditorDriver.runUntil(() ->
                CurrentWorkSpace.current().getVideoFormatEffect().getAspectRatio() == VideoAspectRatio.ASPECT_RATIO_9x16));
        assertEquals(VideoAspectRatio.ASPECT_RATIO_9x16, CurrentWorkSpace.current().getVideoFormatEffect().getAspectRatio());
    }
}
