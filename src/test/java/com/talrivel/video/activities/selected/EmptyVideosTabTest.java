package com.talrivel.video.activities.selected;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.talrivel.video.R;
import com.talrivel.video.activities.main.MainActivity_;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The picker's empty Videos tab, in a process of its own: the media index, and the scan that keeps
 * it, live once per process, and a device whose library holds no video has indexed none.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyVideosTabTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** With no videos on the device the Videos tab shows its empty state and fab, not the device entry. */
    @Test
    public void theEmptyVideosTabShowsItsFabNotTheDeviceEntry() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SelectedFilesFragmentActivityTest.MEDIA);
        new DeviceMedia(folder.newFolder("DCIM")).image("c.jpg", 3000, 4000);

        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.fab_main).performClick();
        SelectedFilesFragmentActivity picker = Robolectric.buildActivity(SelectedFilesFragmentActivity_.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        View videos = picker.getSupportFragmentManager().getFragments().get(0).getView();
        assertTrue("the empty state shows", MainLooperRunner.runUntil(() -> videos.findViewById(R.id.no_pictures_text).isShown(), 2000));
        assertTrue(videos.findViewById(R.id.no_pictures_icon).isShown());
        assertTrue(videos.findViewById(R.id.fab).isShown());
        assertFalse(videos.findViewById(R.id.go_add_from_device).isShown());
    }
}
