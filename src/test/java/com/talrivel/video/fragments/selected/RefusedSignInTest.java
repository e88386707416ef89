/*
 * Checks the Google tab after a sign-in that the app refuses because the signin.refuse system
 * property is set; tearDown clears it so later tests sign in normally. The test opens the picker,
 * turns to the Google tab, clicks check_access, and pumps the main looper for one second of real
 * time. It then checks the stored account state and the tab's views.
 */
package com.talrivel.video.fragments.selected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrivel.video.R;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity_;
import com.talrivel.video.data.models.SelectedFileType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import providers.Repositories;

/**
 * A refused Google sign-in stores no token and leaves the Google tab on its sign-in state: the
 * placeholder and the sign-in button, with no album grid.
 */
@RunWith(RobolectricTestRunner.class)
public class RefusedSignInTest {

    @After
    public void tearDown() {
        System.clearProperty("signin.refuse");
    }

    @Test
    public void aRefusedSignInLeavesTheSignInStateShowing() {
        System.setProperty("signin.refuse", "true");
        SelectedFilesFragmentActivity picker = Robolectric.buildActivity(SelectedFilesFragmentActivity_.class,
                SelectedFilesFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), null, -1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(SelectedFileType.GOOGLE.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the last AlbumListFragment found among the picker's fragments; the click below
        // needs the pager to have created it.
        View root = null;
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlbumListFragment) {
                root = fragment.getView();
            }
        }

        root.findViewById(R.id.check_access).performClick();
        // The answer comes back through the IO and main schedulers.
        long end = System.currentTimeMillis() + 1000;
        // Polls by wall-clock time rather than looper time, since the answer is produced off the
        // main thread and posted back to it.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        // blockingFirst reads the current sign-in state, which stays false because no token was
        // stored.
        assertFalse(Repositories.accountRepository().signInState().blockingFirst());
        assertEquals(View.GONE, root.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.check_access).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.placeholder_view).getVisibility());
    }
}
