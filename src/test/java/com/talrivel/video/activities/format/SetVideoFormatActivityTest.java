package com.talrivel.video.activities.format;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffect;
import com.talrivel.video.data.models.effects.VideoFormatEffectFactory;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.AndroidUtils;
import com.utils.VideoAspectRatio;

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
 * The format screen: picking 1:1 and confirming returns it, and the editor sets it on the
 * workspace.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetVideoFormatActivityTest {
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
    public void theSquareFormatPickedIsReturnedAndSetOnTheWorkspace() throws Exception {
        AndroidUtils.setAppContext(RuntimeEnvironment.getApplication());
        WorkSpace workSpace = new WorkSpace(folder.newFolder("ws"), "film");
        workSpace.setContents(Arrays.asList(clip("a.png"), clip("b.png")));
        workSpace.setEffect(new VideoFormatEffect(VideoAspectRatio.ASPECT_RATIO_16x9));
        CurrentWorkSpace.openWorkSpace(workSpace);

        SetVideoFormatActivity activity = Robolectric.buildActivity(SetVideoFormatActivity_.class).setup().get();
        for (IBaseEffect item : VideoFormatEffectFactory.create()) {
            IItemEffect itemEffect = (IItemEffect) item;
            if (((VideoFormatEffect) itemEffect.getEffect()).getAspectRatio() == VideoAspectRatio.ASPECT_RATIO_1x1) {
                activity.effectsList.selectItem(itemEffect);
            }
        }
        activity.showType(ParamType.NONE);
        ShadowLooper.idleMainLooper();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        workSpace.setEffect((VideoFormatEffect) shadow.getResultIntent().getSerializableExtra("EXTRA_RESULT"));
        assertEquals(VideoAspectRatio.ASPECT_RATIO_1x1, workSpace.getVideoFormatEffect().getAspectRatio());
    }
}
