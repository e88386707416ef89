/*
 * Checks that RatioUtils.percent rounds and handles a zero total.
 */
package com.talrivel.video.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.talrivel.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatioUtilsTest {

    @Test
    public void progressPercentRoundsAndGuardsAnEmptyTotal() {
        assertEquals("Video Maker", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // 1/3 is 33.3 and 2/3 is 66.7, so the expected 67 shows the result is rounded, not cut
        // off.
        assertEquals(33, RatioUtils.percent(1, 3));
        assertEquals(67, RatioUtils.percent(2, 3));
        assertEquals(100, RatioUtils.percent(5, 5));
        // A total of 0 yields 0 instead of dividing by zero.
        assertEquals(0, RatioUtils.percent(5, 0));
    }
}
