/*
 * Saves MediaFile rows through MediaFileRepository and reads them back by MIME pattern, date
 * range, folder and id, then checks that saving an existing id replaces its row and that deleting
 * by id removes it. Each test uses its own folder names, so rows from the other test do not reach
 * its listings.
 */
package com.talrivel.video.db.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.talrivel.video.db.entyties.MediaFile;
import com.utils.AndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Media rows saved and found through MediaFileRepository, which runs on the Realm the app opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaFileRepositoryTest {

    @Before
    public void setUp() {
        AndroidUtils.setAppContext(RuntimeEnvironment.getApplication());
    }

    private static MediaFile file(String name, String folder, String mimeType, long createdMs) {
        return new MediaFile(MediaFile.getFileId(name, createdMs), name, "file:///sdcard/" + folder + "/" + name, createdMs, mimeType, new Date(createdMs));
    }

    private static List<String> names(List<MediaFile> files) {
        List<String> names = new ArrayList<>();
        for (MediaFile file : files) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void savedFilesAreFoundByMimeAndFolderNewestFirst() {
        MediaFile linked = file("linked.jpg", "DCIM", "image/jpeg", 4000);
        // The linked photo matches the first query's MIME type and folder, yet appears in neither
        // result, so linked rows stay out of these listings.
        linked.setLinked(true);
        MediaFileRepository.saveMediaFiles(Arrays.asList(
                file("old.jpg", "DCIM", "image/jpeg", 1000),
                file("new.png", "DCIM", "image/png", 3000),
                file("clip.mp4", "DCIM", "video/mp4", 2000),
                file("other.jpg", "Download", "image/jpeg", 5000),
                linked));

        assertEquals(Arrays.asList("new.png", "old.jpg"), names(MediaFileRepository.listMediaFiles("image/*", null, null, "DCIM")));
        // Both date bounds are inclusive: new.png at 3000 and clip.mp4 at 2000 are kept, old.jpg
        // at 1000 is not.
        assertEquals(Arrays.asList("new.png", "clip.mp4"), names(MediaFileRepository.listMediaFiles(null, new Date(2000), new Date(3000), "DCIM")));

        MediaFile found = MediaFileRepository.findMediaById(MediaFile.getFileId("clip.mp4", 2000));
        assertEquals("video/mp4", found.getMimeType());
        // The row found is not a managed Realm object, so it can be read after the query returns.
        assertFalse(found.isManaged());
    }

    @Test
    public void savingTheSameIdTwiceKeepsOneRowAndDeletingRemovesIt() {
        MediaFile first = file("same.jpg", "Pictures", "image/jpeg", 7000);
        MediaFileRepository.saveMediaFile(first);
        first.setName("renamed.jpg");
        // Saving the same id again replaces the row instead of adding a second one.
        MediaFileRepository.saveMediaFile(first);

        assertEquals(Arrays.asList("renamed.jpg"), names(MediaFileRepository.listMediaFiles(null, null, null, "Pictures")));

        MediaFileRepository.deleteByIds(Arrays.asList(first.getId()));
        // After deleting by id, lookup by that id gives null.
        assertNull(MediaFileRepository.findMediaById(first.getId()));
    }
}
