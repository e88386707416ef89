/*
 * A new user's first start is driven end to end: three videos dated one day back and one photo go
 * into a temporary DCIM folder, NewUser starts the home with media allowed, and the test checks
 * the one stored suggestion before opening the picker from the home's button. The suggestion is
 * read straight from SuggestionStore, and the picker is built from the very intent the home
 * started.
 */
package com.talrivel.video.activities.selected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.talrivel.video.R;
import com.talrivel.video.activities.main.MainActivity_;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.db.processors.SuggestionStore;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.device.NewUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NewUserStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A new user's clips of yesterday become the start's "Your week" suggestion, and the home's button then picks from them. */
    @Test
    public void aNewUsersClipsOfYesterdayBecomeASuggestionAndTheButtonPicksFromThem() throws Exception {
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        List<Uri> videos = new ArrayList<>();
        for (String name : new String[] {"beach.mp4", "city.mp4", "dog.mp4"}) {
            videos.add(media.video(name, 640, 480, 20));
            // Backdating each clip by a day is what makes it a clip of yesterday; the assert stops
            // the test if the host file system refuses the timestamp.
            assertTrue(media.file(name).setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1)));
        }
        // The photo is indexed as well, yet the suggestion's contents must number exactly the
        // three videos.
        media.image("cat.jpg", 640, 480);

        MainActivity_ home = NewUser.startAndAllowMedia(60);

        List<Suggestion> stored = SuggestionStore.findAll();
        assertEquals(1, stored.size());
        assertEquals("Your week", stored.get(0).getName());
        assertEquals(videos.size(), stored.get(0).getContents().size());
        // runUntil polls the main looper until the button shows or the given 400 runs out, and the
        // placeholder must then be hidden.
        assertTrue(MainLooperRunner.runUntil(() -> home.findViewById(R.id.fab_main).isShown(), 400));
        assertFalse(NewUser.placeholder(home).isShown());
        NewUser.tap(home, home.findViewById(R.id.fab_main));
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        // The picker is built from the intent the home started for a result, as the system would
        // launch it.
        SelectedFilesFragmentActivity picker = Robolectric.buildActivity(SelectedFilesFragmentActivity_.class, opened.intent).setup().get();
        // The count must reach the three clips; items sees only the picker's laid-out thumbnails.
        assertTrue("the clips are listed", MainLooperRunner.runUntil(
                () -> SelectedFilesFragmentActivityTest.items(picker).size() == videos.size(), 400));
    }
}
