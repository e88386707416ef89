package com.talrivel.video.activities.selected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectedFilesFragmentActivityTest {

    /** Done with nothing chosen keeps the picker open; leaving it then reports a cancel. */
    @Test
    public void resultWithoutSelectionIsCanceled() {
        SelectedFilesFragmentActivity activity = Robolectric.buildActivity(SelectedFilesFragmentActivity_.class,
                SelectedFilesFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), null, -1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.startDownload();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
