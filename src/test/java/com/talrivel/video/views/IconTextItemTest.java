/*
 * Inflates the generated IconTextItem_ view in an AppCompat-themed context and checks that both
 * child views were bound.
 */
package com.talrivel.video.views;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;

import com.talrivel.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IconTextItemTest {

    @Test
    public void generatedViewInflatesItsLayoutAndBindsItsChildren() {
        // The application is wrapped in Theme_AppCompat_Light, so the inflated layout resolves its
        // attributes against that theme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_AppCompat_Light);

        IconTextItem_ item = (IconTextItem_) IconTextItem_.createFromContext(context);

        assertNotNull(item.iconView);
        assertNotNull(item.textView);
    }
}
