/*
 * Declares the Room queries over media items grouped by albumId: lookups by id, a row count, the
 * newest update time, bulk insert, update, deletes and a paging source in response order.
 * MediaItemDaoImpl extends it and supplies the SQL binding and row mapping for each method.
 */
package com.talrivel.video.photos.data.db;

import androidx.paging.PagingSource;
import androidx.room.Update;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Dao;
import androidx.room.Transaction;

import java.util.List;

@Dao
public abstract class MediaItemDao {

    @Query("SELECT * FROM MediaItemEntity WHERE albumId=:albumId AND id=:id")
    public abstract MediaItemEntity getMediaItem(String albumId, String id);

    @Query("SELECT COUNT(*) FROM MediaItemEntity WHERE albumId=:albumId")
    public abstract int countByAlbumId(String albumId);

    @Query("SELECT * FROM MediaItemEntity WHERE albumId=:albumId AND id in(:ids)")
    public abstract List<MediaItemEntity> getMediaItemsByIds(String albumId, List<String> ids);

    @Query("SELECT lastTimeUpdated from MediaItemEntity WHERE albumId=:albumId ORDER BY lastTimeUpdated DESC LIMIT 1")
    public abstract long getLastTimeUpdated(String albumId);

    /**
     * Strategy 1 is Room's REPLACE, which is why the implementation issues INSERT OR REPLACE. A
     * row clashing with an existing key is overwritten rather than failing the batch.
     */
    @Insert(onConflict = 1)
    public abstract void insertAll(List<MediaItemEntity> items);

    @Query("DELETE FROM MediaItemEntity")
    public abstract void deleteAll();

    @Query("DELETE FROM MediaItemEntity WHERE albumId=:albumId")
    public abstract int deleteByAlbumId(String albumId);

    @Update
    public abstract int update(MediaItemEntity item);

    @Query("SELECT * FROM MediaItemEntity WHERE albumId=:albumId ORDER BY indexInResponse ASC")
    @Transaction
    public abstract PagingSource<Integer, MediaItemEntity> getPagingSource(String albumId);
}
