/*
 * Room row holding a nullable next-page key string for each album id. albumId is the primary key,
 * so each album has at most one row.
 */
package com.talrivel.video.photos.data.db;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Keep
@Entity
public class PageTokenEntity {
    @PrimaryKey
    @NonNull
    private String albumId;
    /**
     * Null is allowed here and is stored as SQL NULL.
     */
    private String nextKey;

    public PageTokenEntity(@NonNull String albumId, String nextKey) {
        this.albumId = albumId;
        this.nextKey = nextKey;
    }

    @NonNull
    public String getAlbumId() {
        return albumId;
    }

    public String getNextKey() {
        return nextKey;
    }

    public void setAlbumId(@NonNull String albumId) {
        this.albumId = albumId;
    }

    public void setNextKey(String nextKey) {
        this.nextKey = nextKey;
    }
}
