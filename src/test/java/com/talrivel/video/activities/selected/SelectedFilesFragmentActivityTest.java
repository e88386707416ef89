/*
 * Drives the media picker three ways: opened from the home to choose two videos that become a new
 * film's contents; adding a document from device storage through a chooser and a faked content
 * resolver; and finishing with nothing chosen. items reads the picker's first-tab thumbnails from
 * the RecyclerView, and MainLooperRunner polls the main looper for results that arrive later.
 */
package com.talrivel.video.activities.selected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.activities.main.MainActivity_;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.device.NewUser;
import com.talrivel.video.fragments.selected.SelectedFilesFragment;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.views.BaseThumbnailView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SelectedFilesFragmentActivityTest {
    /**
     * Package-private, so the other picker tests in this package grant the same three read-media
     * permissions.
     */
    static final String[] MEDIA = {
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The media shown in the picker's first tab (its date headers left out). */
    static List<View> items(SelectedFilesFragmentActivity picker) {
        // Every attached SelectedFilesFragment with a view adds its thumbnails; only children that
        // are BaseThumbnailView count, which drops the date headers, and only views the
        // RecyclerView has laid out are seen.
        List<View> items = new ArrayList<>();
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectedFilesFragment && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.media_list);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.getChildAt(i) instanceof BaseThumbnailView) {
                        items.add(list.getChildAt(i));
                    }
                }
            }
        }
        return items;
    }

    /** The home button opens the picker with the device's videos; two chosen make a new film. */
    @Test
    public void theHomeButtonPicksTwoVideosIntoANewFilm() throws Exception {
        // Permissions are granted before the home is built, so its media scan can read the folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        Uri first = media.video("a.mp4", 640, 480, 3);
        Uri second = media.video("b.mp4", 640, 480, 4);
        media.image("c.jpg", 3000, 4000);

        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Idling one second lets the home's posted work run before its button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.fab_main).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(opened);

        SelectedFilesFragmentActivity picker = Robolectric.buildActivity(SelectedFilesFragmentActivity_.class, opened.intent).setup().get();
        // Two items, the two videos and not the photo, must appear before any tap.
        assertTrue("the videos are listed", MainLooperRunner.runUntil(() -> items(picker).size() == 2, 400));
        for (View item : items(picker)) {
            NewUser.tap(picker, item);
            // The 500 ms idle lets each tap's handling finish before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(2, picker.getAdapter().getCount());

        // The fab with two chosen finishes the picker with RESULT_OK, unlike the empty case in the
        // last test.
        picker.fab.performClick();
        assertTrue(MainLooperRunner.runUntil(picker::isFinishing, 400));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result is handed back to the home as the system would on return.
        shadowOf(home).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue("the editor opens", MainLooperRunner.runUntil(() -> {
            // peekNextStartedActivity leaves the intent queued, so repeated polling consumes
            // nothing.
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("CreateFilmActivity_");
        }, 400));
        // Compared as sets, so the order in which the picker reports the contents does not matter.
        Set<Uri> contents = new HashSet<>(CurrentWorkSpace.current().getContents());
        assertEquals(Set.of(first, second), contents);
    }

    /** A document picked from the device's storage is stored with the media. */
    @Test
    public void aDocumentPickedFromStorageIsStored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        File file = folder.newFile("d.jpg");
        // A 3000 by 4000 JPEG written by ImageIO gives the stream behind the document real image
        // bytes.
        ImageIO.write(new BufferedImage(3000, 4000, BufferedImage.TYPE_INT_RGB), "jpg", file);
        // The host's documents provider answers for the picked document.
        Uri document = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fd.jpg");
        // One row with the columns a document query answers: name, size, last-modified time and
        // MIME type, all taken from the real file.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(List.of("_display_name", "_size", "last_modified", "mime_type"));
        row.setResults(new Object[][]{{"d.jpg", file.length(), file.lastModified(), "image/jpeg"}});
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.setCursor(document, row);
        // Each open gets a fresh FileInputStream; the supplier cannot throw a checked exception,
        // so an IOException is rethrown as UncheckedIOException.
        resolver.registerInputStreamSupplier(document, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });

        // The picker is built directly from createIntent, without the home.
        SelectedFilesFragmentActivity picker = Robolectric.buildActivity(SelectedFilesFragmentActivity_.class,
                SelectedFilesFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), null, -1)).setup().get();
        // Idling lets the fragments attach and inflate their views before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectedFilesFragment) {
                // "Add from device", which the DEVICE list shows.
                fragment.getView().findViewById(R.id.go_add_from_device).performClick();
            }
        }
        // The picker starts a chooser for a result with request code 9, wrapping the
        // ACTION_OPEN_DOCUMENT intent in EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(9, chooser.requestCode);
        Intent open = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());

        // The chooser's answer is delivered with the document URI as its data.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(document));
        // Storing runs asynchronously, so the repository is polled until a row for the URI exists.
        assertTrue(MainLooperRunner.runUntil(() -> MediaFileRepository.findMediaByUri(document) != null, 400));
        assertEquals("d.jpg", MediaFileRepository.findMediaByUri(document).getName());
    }

    /** Done with nothing chosen keeps the picker open; leaving it then reports a cancel. */
    @Test
    public void resultWithoutSelectionIsCanceled() {
        SelectedFilesFragmentActivity activity = Robolectric.buildActivity(SelectedFilesFragmentActivity_.class,
                SelectedFilesFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), null, -1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With nothing chosen, startDownload must leave the picker open.
        activity.startDownload();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Back then finishes the picker and reports RESULT_CANCELED.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
