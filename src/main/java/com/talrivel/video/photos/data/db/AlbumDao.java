/*
 * Declares the Room queries for the album table: clear it, find one album by id, read the newest
 * update time, upsert a batch and page through all rows. AlbumDaoImpl supplies the method bodies.
 */
package com.talrivel.video.photos.data.db;

import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public abstract class AlbumDao {
    @Query("DELETE FROM AlbumEntity")
    public abstract void deleteAll();

    @Query("SELECT * FROM AlbumEntity WHERE id=:id")
    public abstract AlbumEntity getById(String id);

    /**
     * AlbumDaoImpl returns 0 for this query when the table is empty.
     */
    @Query("SELECT lastTimeUpdated from AlbumEntity ORDER BY lastTimeUpdated DESC LIMIT 1")
    public abstract long getLastUpdateTime();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertAll(List<AlbumEntity> list);

    @Query("SELECT * FROM AlbumEntity")
    public abstract PagingSource<Integer, AlbumEntity> getPagingSource();
}
