package com.talrivel.video.activities.format;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffectFactory;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.AndroidUtils;
import com.utils.VideoResolution;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The quality screen: picking 720p and confirming returns it, and the editor sets it on the
 * workspace.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetVideoQualityActivityTest {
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
    public void the720pQualityPickedIsReturnedAndSetOnTheWorkspace() throws Exception {
        AndroidUtils.setAppContext(RuntimeEnvironment.getApplication());
        WorkSpace workSpace = new WorkSpace(folder.newFolder("ws"), "film");
        workSpace.setContents(Arrays.asList(clip("a.png"), clip("b.png")));
        workSpace.setEffect(new VideoQualityEffect(VideoResolution.FullHD_1080p, true));
        CurrentWorkSpace.openWorkSpace(workSpace);

        SetVideoQualityActivity activity = Robolectric.buildActivity(SetVideoQualityActivity_.class).setup().get();
        for (IBaseEffect item : VideoQualityEffectFactory.create()) {
            IItemEffect itemEffect = (IItemEffect) item;
            if (((VideoQualityEffect) itemEffect.getEffect()).getVideoResolution() == VideoResolution.HD_720p) {
                activity.effectsList.selectItem(itemEffect);
            }
        }
        activity.showType(ParamType.NONE);
        ShadowLooper.idleMainLooper();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        workSpace.setEffect((VideoQualityEffect) shadow.getResultIntent().getSerializableExtra("EXTRA_RESULT"));
        assertEquals(VideoResolution.HD_720p, workSpace.getVideoQualityEffect().getVideoResolution());
    }
}
