/*
 * Drives the picker's Google tab end to end against a FolderPhotosServer that serves a temporary
 * folder of albums; the app finds it through the photos.endpoint system property. setUp writes the
 * albums before starting the server, and tearDown clears the property and closes the server, so
 * later tests see neither. The test signs in, opens the first album, selects two items, follows
 * the picker's fab into DownloadFilesActivity, and hands the download's result back to the picker.
 * waitFor and tap step the main looper by hand instead of waiting for it to go idle.
 */
package com.talrivel.video.fragments.selected;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talrivel.video.R;
import com.talrivel.video.activities.selected.DownloadFilesActivity;
import com.talrivel.video.activities.selected.DownloadFilesActivity_;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity_;
import com.talrivel.video.activities.selected.SelectedFilesIntents;
import com.talrivel.video.data.models.SelectedFileType;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.photos.server.FolderPhotosServer;
import com.talrivel.video.utils.AppFolders;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The picker's Google tab signs in, lists the albums and one album's media from the Photos
 * server stand-in, and downloads the chosen items into the app's folder.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePhotosImportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FolderPhotosServer server;

    @Before
    public void setUp() throws Exception {
        // Two albums of three 8x6 PNGs each, named by lower-cased album name and index, so
        // Holidays holds holidays1.png to holidays3.png, the names the test expects back.
        for (String album : new String[]{"Holidays", "Pets"}) {
            File dir = folder.newFolder("photos", album);
            for (int i = 1; i <= 3; i++) {
                ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(dir, album.toLowerCase() + i + ".png"));
            }
        }
        // The server is rooted at the photos folder, and its endpoint is read only after it has
        // started.
        server = FolderPhotosServer.start(new File(folder.getRoot(), "photos"));
        System.setProperty("photos.endpoint", server.getEndpoint());
    }

    @After
    public void tearDown() {
        // The property is cleared before the server is closed, so no later test in the same JVM is
        // pointed at a closed endpoint.
        System.clearProperty("photos.endpoint");
        server.close();
    }

    /**
     * Lets the main thread's clock run in 20 ms frames, as on a device, until the condition holds:
     * the download screen's logo animates without end, so the looper never goes idle.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 15 s wall-clock budget. The condition is checked before each step, so one that already
        // holds costs nothing. Each step moves the main looper's clock 20 ms, then sleeps 5 ms so
        // work on real-time threads can post its results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /**
     * Taps the row at an adapter position through the list's own touch dispatch, so the list's
     * item handling runs. findViewByPosition gives null for a row that is not laid out, so only
     * visible rows can be tapped.
     */
    private static void tap(RecyclerView list, int position) {
        View child = list.getLayoutManager().findViewByPosition(position);
        // The child's left and top are relative to the list, which is the frame the list's
        // dispatchTouchEvent expects.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        // Runs what the tap posted before the caller asserts on the selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first AlbumListFragment among the activity's top-level fragments, or null while
     * the pager has not created it. Callers poll it rather than hold a reference.
     */
    private static AlbumListFragment albumList(SelectedFilesFragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlbumListFragment) {
                return (AlbumListFragment) fragment;
            }
        }
        return null;
    }

    /** Opens the picker as the app does and turns to its Google tab. */
    private static SelectedFilesFragmentActivity openGoogleTab() throws InterruptedException {
        SelectedFilesFragmentActivity picker = Robolectric.buildActivity(SelectedFilesFragmentActivity_.class,
                SelectedFilesFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), null, -1)).setup().get();
        // Lets the pager build its first pages before the tips overlay is hidden and the tab is
        // switched.
        shadowOf(Looper.getMainLooper()).idle();
        // The tips overlay is match_parent inside the picker's vertical LinearLayout and leaves the
        // pager no height; hidden here so the lists lay out.
        picker.findViewById(R.id.tips).setVisibility(View.GONE);
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(SelectedFileType.GOOGLE.ordinal());
        // The fragment's view is needed too, since the test looks up its check_access button and
        // list in it.
        waitFor(() -> albumList(picker) != null && albumList(picker).getView() != null);
        return picker;
    }

    @Test
    public void signsInListsAlbumsAndMediaAndDownloadsTheChosenItems() throws Exception {
        SelectedFilesFragmentActivity picker = openGoogleTab();
        View root = albumList(picker).getView();
        RecyclerView albums = root.findViewById(R.id.recycler_view);
        // Before sign-in, the album grid is hidden.
        assertEquals(View.GONE, albums.getVisibility());

        root.findViewById(R.id.check_access).performClick();
        // The wait ends once both albums written in setUp are bound as rows.
        waitFor(() -> albums.getChildCount() == 2);
        assertEquals(View.VISIBLE, albums.getVisibility());

        // Opens the first album; the expected file names below show that this is Holidays.
        albums.getLayoutManager().findViewByPosition(0).performClick();
        waitFor(() -> albumList(picker).getChildFragmentManager().findFragmentById(R.id.media_album_fragment) != null);
        RecyclerView media = albumList(picker).getChildFragmentManager().findFragmentById(R.id.media_album_fragment)
                .getView().findViewById(R.id.recycler_view);
        // The album's title row, then its three items.
        waitFor(() -> media.getChildCount() == 4);
        // Positions 1 and 3 are the first and third items after the title row, holidays1.png and
        // holidays3.png.
        tap(media, 1);
        tap(media, 3);
        assertEquals(2, picker.getAdapter().getSelectedItems().size());

        // The picker's own fab, a child of its root (the media rows hold views with the same id).
        ViewGroup pickerRoot = (ViewGroup) picker.findViewById(R.id.tips).getParent();
        // Only the root's direct children are scanned, so a fab inside a media row is never
        // clicked.
        for (int i = 0; i < pickerRoot.getChildCount(); i++) {
            if (pickerRoot.getChildAt(i).getId() == R.id.fab) {
                pickerRoot.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The video tab's camera check starts the camera first.
        while (download.getComponent() == null) {
            download = shadowOf(picker).getNextStartedActivityForResult().intent;
        }
        // The first started intent that names a component must be the download screen, started for
        // a result the picker waits on.
        assertEquals(DownloadFilesActivity_.class.getName(), download.getComponent().getClassName());
        // Frames advance with the clock only, so the endless animations can't hold setup().
        ShadowChoreographer.setPaused(true);
        // Built from the very intent the picker sent, so its result can be handed back under that
        // intent with receiveResult.
        DownloadFilesActivity downloader = Robolectric.buildActivity(DownloadFilesActivity_.class, download).setup().get();
        // The downloader finishes itself after fetching the chosen items; its result intent
        // describes what was downloaded.
        waitFor(downloader::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(downloader).getResultCode());
        Intent downloaded = shadowOf(downloader).getResultIntent();

        // The result is delivered under the original request intent, so the picker takes it as the
        // answer to its own request and then finishes with the chosen files.
        shadowOf(picker).receiveResult(download, Activity.RESULT_OK, downloaded);
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Copied into a list so the files can be compared by index; the check expects them in the
        // order they were tapped.
        List<Uri> chosen = new ArrayList<>(SelectedFilesIntents.getSelectedFiles(shadowOf(picker).getResultIntent()));
        assertEquals(2, chosen.size());
        String[] names = {"holidays1.png", "holidays3.png"};
        for (int i = 0; i < 2; i++) {
            File file = new File(chosen.get(i).getPath());
            // Each item lands in the Google files holder folder under its album file's name,
            // matches the served file byte for byte, and is registered in the media repository.
            assertEquals(new File(AppFolders.getGoogleFilesHolderFolder(), names[i]), file);
            assertArrayEquals(Files.readAllBytes(new File(folder.getRoot(), "photos/Holidays/" + names[i]).toPath()), Files.readAllBytes(file.toPath()));
            assertNotNull(MediaFileRepository.findMediaByUri(chosen.get(i)));
        }
    }
}
