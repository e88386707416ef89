package com.talrivel.video.photos.data.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

/**
 * The next-page tokens, one row per album id. The Room implementation is MediaItemDaoImpl2.
 */
@Dao
public abstract class MediaItemDao2 {
    /**
     * A row with the same album id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(PageTokenEntity entity);

    @Query("DELETE FROM PageTokenEntity")
    public abstract void deleteAll();

    @Query("DELETE FROM PageTokenEntity WHERE albumId=:albumId")
    public abstract void deleteByKey(String albumId);

    /**
     * Null when nothing is stored for the album id.
     */
    @Query("SELECT * FROM PageTokenEntity WHERE albumId=:albumId")
    public abstract PageTokenEntity getByKey(String albumId);
}
