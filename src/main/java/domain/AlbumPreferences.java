package domain;

import app.media.Album;
import app.media.MediaItem;

/**
 * The Google Photos albums and media items as the app keeps them: pages are loaded from the
 * remote source into the local tables, with the next-page token and last update time per album.
 */
public interface AlbumPreferences {
    /**
     * Returns true when the page held any item.
     */
    boolean loadMediaPage(String albumId, String pageToken, boolean shouldClearData, int maxResults);

    long getMediaLastUpdated(String albumName);

    Album getAlbum(String albumId);

    long getAlbumsLastUpdated();

    String getNextPageToken(String albumId);

    MediaItem refreshMediaItem(String albumName, String itemId);

    /**
     * Returns true when the page held any album.
     */
    boolean loadAlbumPage(String pageToken, boolean shouldClearData, int maxResults);

    void updateMediaItem(MediaItem remoteItem);
}
