/*
 * Drives the two paging mediators against Pages, a fake AlbumPreferences that records each page
 * request as a string and answers with a settable token, flag and last-updated time. The static
 * entry points loadForMediator, initializeForMediator and callForHelper are called directly, with
 * a PagingState from state(), so no Pager runs. The tests check which token, clear flag and size
 * each load type sends, when end of pagination is reported, and how the last-updated time against
 * a 60-minute limit chooses between launching and skipping the initial refresh.
 */
package com.talrivel.video.photos.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.paging.LoadType;
import androidx.paging.PagingConfig;
import androidx.paging.PagingState;
import androidx.paging.RemoteMediator;

import app.media.Album;
import app.media.MediaItem;

import domain.AlbumPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The remote mediators' paging over AlbumPreferences and the cache's 60-minute refresh rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotosMediatorTest {
    /**
     * 3,600,000 ms, passed to both mediators as the cache's maximum age.
     */
    private static final long HOUR = TimeUnit.MINUTES.toMillis(60);

    /** Serves pages of a fixed size from a list of tokens, and records each request. */
    static class Pages implements AlbumPreferences {
        /**
         * Media requests are recorded as albumId/token/clear/size and album requests as
         * token/clear/size, and the tests compare whole lists, so order matters.
         */
        final List<String> requests = new ArrayList<>();
        /**
         * Returned for any album id, and null means no stored token.
         */
        String nextToken;
        /**
         * Answers both getMediaLastUpdated and getAlbumsLastUpdated, so one value drives both
         * mediators' refresh choice.
         */
        long lastUpdated;
        /**
         * Returned by both page loads, and the tests set it to false to mark an exhausted source.
         */
        boolean hasItems = true;

        @Override
        public boolean loadMediaPage(String albumId, String pageToken, boolean shouldClearData, int maxResults) {
            requests.add(albumId + "/" + pageToken + "/" + shouldClearData + "/" + maxResults);
            return hasItems;
        }

        @Override
        public long getMediaLastUpdated(String albumName) {
            return lastUpdated;
        }

        @Override
        public Album getAlbum(String albumId) {
            return null;
        }

        @Override
        public long getAlbumsLastUpdated() {
            return lastUpdated;
        }

        @Override
        public String getNextPageToken(String albumId) {
            return nextToken;
        }

        @Override
        public MediaItem refreshMediaItem(String albumName, String itemId) {
            return null;
        }

        @Override
        public boolean loadAlbumPage(String pageToken, boolean shouldClearData, int maxResults) {
            requests.add(pageToken + "/" + shouldClearData + "/" + maxResults);
            return hasItems;
        }

        @Override
        public void updateMediaItem(MediaItem remoteItem) {
        }
    }

    /**
     * Empty pages with no anchor, and PagingConfig(pageSize 50, prefetchDistance 30, no
     * placeholders, initialLoadSize 60), which is why a refresh records 60 and an append records
     * 50.
     */
    private static <V> PagingState<Integer, V> state() {
        return new PagingState<>(Collections.emptyList(), null, new PagingConfig(50, 30, false, 60), 0);
    }

    private static boolean endReached(RemoteMediator.MediatorResult result) {
        // Casting to Success makes an Error result fail the test with a ClassCastException instead
        // of being read as "not ended".
        return ((RemoteMediator.MediatorResult.Success) result).endOfPaginationReached();
    }

    @Test
    public void mediaItemsAreRefreshedThenAppendedUntilTheTokenRunsOut() {
        Pages pages = new Pages();
        MediaItemRxHelper mediator = new MediaItemRxHelper("album1", pages);

        // A refresh sends no token, sets clear to true and asks for 60, and since hasItems is
        // true, more pages remain.
        assertFalse(endReached(MediaItemRxHelper.loadForMediator(mediator, LoadType.REFRESH, true, state())));
        pages.nextToken = "p2";
        // An append sends the stored token p2 with clear false and size 50.
        assertFalse(endReached(MediaItemRxHelper.loadForMediator(mediator, LoadType.APPEND, false, state())));
        pages.nextToken = null;
        pages.hasItems = false;
        // With no token and no items the append reports the end, and the request list below holds
        // only two entries, so this load made no request.
        assertTrue(endReached(MediaItemRxHelper.loadForMediator(mediator, LoadType.APPEND, false, state())));

        // Two entries prove the third load sent nothing to loadMediaPage.
        assertEquals(List.of("album1/null/true/60", "album1/p2/false/50"), pages.requests);
        // A prepend through loadSingle reports the end of pagination.
        assertTrue(endReached(mediator.loadSingle(LoadType.PREPEND, state()).blockingGet()));
    }

    @Test
    public void albumsAreAppendedWithTheStoredToken() {
        Pages pages = new Pages();
        AlbumRemoteMediator mediator = new AlbumRemoteMediator(pages);
        pages.nextToken = "a2";
        pages.hasItems = false;
        // The album append sends the stored token a2, and hasItems being false ends pagination.
        assertTrue(endReached(AlbumRemoteMediator.loadForMediator(mediator, LoadType.APPEND, false, state())));
        assertEquals(List.of("a2/false/50"), pages.requests);
    }

    @Test
    public void cacheOlderThanAnHourIsRefreshedAndNewerIsKept() {
        Pages pages = new Pages();
        AlbumRemoteMediator albums = new AlbumRemoteMediator(pages);
        MediaItemRxHelper items = new MediaItemRxHelper("album1", pages);

        // Updated 59 minutes ago, inside the hour, so both mediators skip the initial refresh.
        pages.lastUpdated = System.currentTimeMillis() - HOUR + TimeUnit.MINUTES.toMillis(1);
        assertEquals(RemoteMediator.InitializeAction.SKIP_INITIAL_REFRESH, AlbumRemoteMediator.initializeForMediator(albums, HOUR));
        assertEquals(RemoteMediator.InitializeAction.SKIP_INITIAL_REFRESH, MediaItemRxHelper.callForHelper(items, HOUR));

        // Updated 61 minutes ago, past the hour, so both launch the refresh.
        pages.lastUpdated = System.currentTimeMillis() - HOUR - TimeUnit.MINUTES.toMillis(1);
        assertEquals(RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH, AlbumRemoteMediator.initializeForMediator(albums, HOUR));
        assertEquals(RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH, MediaItemRxHelper.callForHelper(items, HOUR));

        // A time of 0 lies far more than an hour in the past, so a never-loaded cache is
        // refreshed.
        pages.lastUpdated = 0;
        assertEquals(RemoteMediator.InitializeAction.LAUNCH_INITIAL_REFRESH, AlbumRemoteMediator.initializeForMediator(albums, HOUR));
    }
}
