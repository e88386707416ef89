/*
 * Checks MediaDownloader's error handling through handleErrorOf, which takes the attempt counter,
 * the original item, a reference to the item in use and the error, and returns a publisher. A
 * publisher that emits one value and completes means the download is retried, and one that ends
 * with an error means it gives up with that error. The stub repository answers refreshMediaItem
 * with FRESH for album1/m1, so the 403 path shows up as a changed URL in the shared reference.
 * Passing one AtomicInteger to successive calls lets the counter advance across them.
 */
package com.talrivel.video.photos.domain.usecase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.media.Album;
import app.media.MediaItem;

import com.talrivel.video.project.exeptions.HttpErrorException;

import domain.AlbumPreferences;

import io.reactivex.rxjava3.core.Flowable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The download retry: HTTP 4xx and 5xx are retried up to three attempts, and a 403 looks the item
 * up again first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDownloaderTest {

    /**
     * ITEM and FRESH differ only in their URL, so getImageUrl shows which one the reference holds.
     */
    private static final MediaItem ITEM = new MediaItem("m1", "album1", "a.jpg", "image/jpeg", "https://photos/m1");
    private static final MediaItem FRESH = new MediaItem("m1", "album1", "a.jpg", "image/jpeg", "https://photos/m1-fresh");

    private static final AlbumPreferences REPOSITORY = new AlbumPreferences() {
        public boolean loadMediaPage(String albumId, String pageToken, boolean shouldClearData, int maxResults) {
            return false;
        }

        public long getMediaLastUpdated(String albumName) {
            return 0;
        }

        public Album getAlbum(String albumId) {
            return null;
        }

        public long getAlbumsLastUpdated() {
            return 0;
        }

        public String getNextPageToken(String albumId) {
            return null;
        }

        public MediaItem refreshMediaItem(String albumName, String itemId) {
            // Only album1/m1 gets FRESH, and any other lookup gives null.
            return "album1".equals(albumName) && "m1".equals(itemId) ? FRESH : null;
        }

        public boolean loadAlbumPage(String pageToken, boolean shouldClearData, int maxResults) {
            return false;
        }

        public void updateMediaItem(MediaItem remoteItem) {
        }
    };

    private static void assertRetried(Object signal) {
        // The publisher is cast from Object, and the wait of up to 3 s allows for a delayed retry
        // before one value and completion are expected.
        Flowable.fromPublisher((org.reactivestreams.Publisher<?>) signal).test().awaitDone(3, TimeUnit.SECONDS).assertValueCount(1).assertComplete();
    }

    private static void assertFailed(Object signal, Throwable error) {
        // The error must be the very throwable passed in, not a wrapper around it.
        Flowable.fromPublisher((org.reactivestreams.Publisher<?>) signal).test().awaitDone(3, TimeUnit.SECONDS).assertError(error);
    }

    @Test
    public void serverErrorsAreRetriedThreeTimesThenFail() {
        MediaDownloader downloader = new MediaDownloader(REPOSITORY);
        // The counter starts at 1 and is shared by the three calls below.
        AtomicInteger attempts = new AtomicInteger(1);
        AtomicReference<MediaItem> current = new AtomicReference<>(ITEM);
        HttpErrorException unavailable = new HttpErrorException(503, "Unavailable");

        assertRetried(MediaDownloader.handleErrorOf(downloader, attempts, ITEM, current, unavailable));
        assertRetried(MediaDownloader.handleErrorOf(downloader, attempts, ITEM, current, unavailable));
        // The third 503 in a row is passed on as the error, so a 503 is tried three times in all.
        assertFailed(MediaDownloader.handleErrorOf(downloader, attempts, ITEM, current, unavailable), unavailable);
        // A 503 leaves the item in use unchanged.
        assertSame(ITEM, current.get());
    }

    @Test
    public void forbiddenLooksTheItemUpAgainAndRedirectsAreNotRetried() {
        MediaDownloader downloader = new MediaDownloader(REPOSITORY);
        AtomicReference<MediaItem> current = new AtomicReference<>(ITEM);

        // A 403 is retried and first puts the looked-up FRESH item into the reference.
        assertRetried(MediaDownloader.handleErrorOf(downloader, new AtomicInteger(1), ITEM, current, new HttpErrorException(403, "Forbidden")));
        assertEquals("https://photos/m1-fresh", current.get().getImageUrl());

        HttpErrorException moved = new HttpErrorException(302, "Found");
        // A 302 fails at once even with a fresh counter, since 3xx is outside the retried range.
        assertFailed(MediaDownloader.handleErrorOf(downloader, new AtomicInteger(1), ITEM, current, moved), moved);
    }
}
