/*
 * Room row for one media item within one album, keyed by the pair (id, albumId). It holds a name,
 * MIME type, image link, local path, an optional MediaItem.MetaData flattened into its own
 * columns, a last-update time, an optional numeric link and the item's position in a response.
 * Room builds rows with the eight-argument constructor and fills lastTimeUpdated and
 * indexInResponse through setters.
 */
package com.talrivel.video.photos.data.db;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;

import app.media.MediaItem;

/**
 * Neither key field may be null; the same id under a different albumId is a separate row.
 */
@Entity(primaryKeys = {"id", "albumId"})
@Keep
public class MediaItemEntity {
    @NonNull
    private String id;
    @NonNull
    private String albumId;
    private String name;
    private String mimeType;
    private String imageUrl;
    private String imagePath;
    // The fields of MetaData are stored as nullable columns in this same table.
    @Embedded
    private MediaItem.MetaData metaData;
    private long lastTimeUpdated;
    // Boxed so it can be stored as NULL in its nullable INTEGER column.
    private Integer mediaFileLink;
    // Stays -1 when no position is set; Room overwrites it with the stored value when reading.
    private int indexInResponse = -1;

    // Marked @Ignore, so Room uses the eight-argument constructor instead.
    @Ignore
    public MediaItemEntity() {}

    @NonNull
    public String getAlbumId() {
        return albumId;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIndexInResponse() {
        return indexInResponse;
    }

    public long getLastTimeUpdated() {
        return lastTimeUpdated;
    }

    public Integer getMediaFileLink() {
        return mediaFileLink;
    }

    public MediaItem.MetaData getMetaData() {
        return metaData;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public void setAlbumId(@NonNull String albumId) {
        this.albumId = albumId;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndexInResponse(int indexInResponse) {
        this.indexInResponse = indexInResponse;
    }

    public void setLastTimeUpdated(long lastTimeUpdated) {
        this.lastTimeUpdated = lastTimeUpdated;
    }

    public void setMediaFileLink(Integer mediaFileLink) {
        this.mediaFileLink = mediaFileLink;
    }

    public void setMetaData(MediaItem.MetaData metaData) {
        this.metaData = metaData;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    // After this constructor, lastTimeUpdated stays 0 and indexInResponse stays -1 until their
    // setters are called.
    public MediaItemEntity(MediaItem mediaItem) {
        this(mediaItem.getId(), mediaItem.getTitle(), mediaItem.getName(), mediaItem.getMimeType()
                , mediaItem.getImageUrl(), mediaItem.getSourceUrl(), mediaItem.getMetaData()
                , mediaItem.getRating());
    }

    public MediaItemEntity(@NonNull String id, @NonNull String albumId, String name, String mimeType, String imageUrl
            , String imagePath, MediaItem.MetaData metaData, Integer mediaFileLink) {
        this.id = id;
        this.albumId = albumId;
        this.name = name;
        this.mimeType = mimeType;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
        this.metaData = metaData;
        this.mediaFileLink = mediaFileLink;
    }
}
