/*
 * Checks that UriUtils.areEqual matches two Uris by their text, gives false when only one is null,
 * and true when both are.
 */
package com.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriUtilsTest {

    @Test
    public void urisAreEqualWhenTheirTextMatches() {
        // The Uri to compare is parsed again, so a match cannot rest on both being one object.
        Uri video = Uri.parse("content://media/external/video/media/7");

        assertTrue(UriUtils.areEqual(video, Uri.parse("content://media/external/video/media/7")));
        assertFalse(UriUtils.areEqual(video, Uri.parse("content://media/external/video/media/8")));
        assertFalse(UriUtils.areEqual(video, null));
        assertTrue(UriUtils.areEqual(null, null));
    }
}
