package com.talrivel.video.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.talrivel.video.R;
import com.talrivel.video.db.processors.SuggestionStore;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.device.NewUser;
import com.talrivel.video.views.HomePlaceholderView;
import com.utils.ViewUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A class of its own: a new user's first media scan runs once per process, as on a new install. */
@RunWith(RobolectricTestRunner.class)
public class NewUserWithTodaysMediaTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * With today's media alone no day is finished, so the start makes no suggestion: at the
     * next start the home asks for a tap on its "+", drawn in the accent colour.
     */
    @Test
    public void theHomeAsksForATapOnItsAccentPlus() throws Exception {
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        media.video("beach.mp4", 640, 480, 20);
        media.video("city.mp4", 640, 480, 20);

        NewUser.startAndAllowMedia(60).finish();
        assertTrue(SuggestionStore.findAll().isEmpty());
        MainActivity_ home = NewUser.startFromTheLauncher();

        assertTrue(MainLooperRunner.runUntil(() -> home.placeholderView.getPage() == HomePlaceholderView.Page.PAGE_NO_SUGGESTIONS
                && home.placeholderView.isShown(), 400));
        assertFalse(home.fab.isShown());
        Spanned message = (Spanned) ((TextView) home.placeholderView.findViewById(R.id.message_text)).getText();
        int plus = message.toString().indexOf('+');
        ForegroundColorSpan[] colours = message.getSpans(plus, plus + 1, ForegroundColorSpan.class);
        assertEquals(ViewUtils.getThemeData(home, androidx.appcompat.R.attr.colorAccent), colours[0].getForegroundColor());
        assertEquals(0xff, Color.alpha(colours[0].getForegroundColor()));
    }
}
