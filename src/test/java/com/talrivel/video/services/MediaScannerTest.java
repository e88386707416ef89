package com.talrivel.video.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.device.DeviceMedia;
import com.talrivel.video.device.MainLooperRunner;
import com.utils.executor.TaskExecutor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MediaScannerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void grantMediaAccess() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** The stored rows by file name. */
    private static Map<String, MediaFile> stored() {
        Map<String, MediaFile> rows = new HashMap<>();
        for (MediaFile file : MediaFileRepository.allMediaQuery().fetch()) {
            rows.put(file.getName(), file);
        }
        return rows;
    }

    /** A requested scan stores the device's videos with duration and size, and drops the row of a removed file. */
    @Test
    public void theScanStoresTheDeviceVideosAndDropsARemovedOne() throws Exception {
        grantMediaAccess();
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        media.video("a.mp4", 640, 480, 3);
        media.video("b.mp4", 640, 480, 4);
        media.image("c.jpg", 3000, 4000);

        MediaScanService.requestScan();
        assertTrue(MainLooperRunner.runUntil(() -> stored().keySet().equals(Set.of("a.mp4", "b.mp4")), 400));
        MediaFile a = stored().get("a.mp4");
        assertEquals(3000, a.getMetaData().getDurationMs());
        assertEquals(media.file("a.mp4").length(), a.getSize());
        assertEquals(4000, stored().get("b.mp4").getMetaData().getDurationMs());

        assertTrue(media.file("b.mp4").delete());
        // The next request comes once the scan's throttle window has passed.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MediaScanService.requestScan();
        assertTrue(MainLooperRunner.runUntil(() -> stored().keySet().equals(Set.of("a.mp4")), 400));
    }

    /** Only videos of 480p or more that last longer than 2 s are indexed. */
    @Test
    public void shortAndSmallVideosAreNotIndexed() throws Exception {
        grantMediaAccess();
        DeviceMedia media = new DeviceMedia(folder.newFolder("Movies"));
        media.video("two_seconds.mp4", 640, 480, 2);
        media.video("small.mp4", 320, 240, 5);
        media.video("kept.mp4", 480, 480, 3);

        MediaScanner.startScan();
        assertEquals(Set.of("kept.mp4"), stored().keySet());
    }

    /** Picked videos are stored even when one of them cannot be read, and the unreadable one is left out. */
    @Test
    public void pickedVideosAreStoredPastAnUnreadableOne() throws Exception {
        grantMediaAccess();
        DeviceMedia media = new DeviceMedia(folder.newFolder("DCIM"));
        Uri holiday = media.video("holiday.mp4", 640, 480, 3);
        Files.write(media.file("broken.mp4").toPath(), new byte[512]);
        Uri broken = DeviceMedia.itemUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "broken.mp4");
        // A device's retriever cannot read a file of zeros.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), broken),
                new IllegalArgumentException("setDataSource failed"));

        // The picker's result is handed over off the main thread, as SelectedFilesFragment.sendUris does.
        TaskExecutor.runOffMainThread(() -> MediaScanner.addFromUris(List.of(holiday, broken)));
        assertNotNull(MainLooperRunner.await(() -> stored().containsKey("holiday.mp4"), 30));
        assertEquals(Set.of("holiday.mp4"), stored().keySet());
    }
}
