/*
 * Walks the settings-to-about path under Robolectric: a click on the settings screen's about entry
 * must queue a start of the generated about activity, and that activity, built from the queued
 * intent itself, must show the version name and version code joined by a dot.
 */
package com.talrivel.video.activities.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talrivel.video.BuildConfig;
import com.talrivel.video.activities.settings.SettingsActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Settings opens About, which shows the version (manifest versionName.versionCode, BuildConfig's). */
    @Test
    public void settingsOpensAboutWhichShowsTheVersion() {
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        View about = settings.findViewById(com.talrivel.video.R.id.about);
        about.performClick();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AboutActivity_.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent rather than a fresh one means the about screen gets
        // exactly what the settings click sent.
        AboutActivity_ activity = Robolectric.buildActivity(AboutActivity_.class, next).setup().get();
        assertEquals(BuildConfig.VERSION_NAME + "." + BuildConfig.VERSION_CODE, activity.versionText.getText().toString());
    }
}
