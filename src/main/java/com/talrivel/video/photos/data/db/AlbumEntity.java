/*
 * Room row for one album: a non-null string id as primary key, plus name, image link, item count
 * and a last-update time. Instances come either from an Album through the convenience constructor,
 * or from the database through the four-argument constructor followed by setLastTimeUpdated.
 */
package com.talrivel.video.photos.data.db;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.media.Album;

@Keep
@Entity
public class AlbumEntity {
    @PrimaryKey
    @NonNull
    private String id;

    private String name;
    private String imageUrl;
    private long countItems;
    private long lastTimeUpdated;

    @Ignore
    public AlbumEntity() {}

    public long getCountItems() {
        return countItems;
    }

    @NonNull
    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getLastTimeUpdated() {
        return lastTimeUpdated;
    }

    public String getName() {
        return name;
    }

    public void setCountItems(long countItems) {
        this.countItems = countItems;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastTimeUpdated(long lastTimeUpdated) {
        this.lastTimeUpdated = lastTimeUpdated;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies four fields from the Album; lastTimeUpdated stays 0 until setLastTimeUpdated is
     * called.
     */
    public AlbumEntity(Album album) {
        this(album.getId(), album.getName(), album.getImageUrl(), album.getCountItems());
    }

    public AlbumEntity(@NonNull String id, String name, String imageUrl, long countItems) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.countItems = countItems;
    }
}
