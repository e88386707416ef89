package com.talrivel.video.photos.data.db;

import androidx.paging.j0_2;
import androidx.room.C0_2;
import androidx.room.J_2;
import androidx.room.U_2;
import androidx.room.q_2;
import androidx.room.x0_2;

import java.util.List;

/**
 * The Room implementation is MediaItemDaoImpl. Rows are addressed by the pair of albumId and id.
 */
@q_2
public abstract class MediaItemDao {

    @U_2("SELECT * FROM MediaItemEntity WHERE albumId=:albumId AND id=:id")
    public abstract MediaItemEntity getMediaItem(String albumId, String id);

    @U_2("SELECT COUNT(*) FROM MediaItemEntity WHERE albumId=:albumId")
    public abstract int countByAlbumId(String albumId);

    @U_2("SELECT * FROM MediaItemEntity WHERE albumId=:albumId AND id in(:ids)")
    public abstract List<MediaItemEntity> getMediaItemsByIds(String albumId, List<String> ids);

    /**
     * Returns the newest lastTimeUpdated for the album, or 0 when the album has no rows.
     */
    @U_2("SELECT lastTimeUpdated from MediaItemEntity WHERE albumId=:albumId ORDER BY lastTimeUpdated DESC LIMIT 1")
    public abstract long getLastTimeUpdated(String albumId);

    /**
     * The generated statement is INSERT OR REPLACE, so a row that clashes on a key replaces the
     * stored one.
     */
    @J_2(onConflict = 1)
    public abstract void insertAll(List<MediaItemEntity> items);

    @U_2("DELETE FROM MediaItemEntity")
    public abstract void deleteAll();

    @U_2("DELETE FROM MediaItemEntity WHERE albumId=:albumId")
    public abstract int deleteByAlbumId(String albumId);

    @C0_2
    public abstract int update(MediaItemEntity item);

    /**
     * Pages follow indexInResponse ascending rather than insertion order.
     */
    @U_2("SELECT * FROM MediaItemEntity WHERE albumId=:albumId ORDER BY indexInResponse ASC")
    @x0_2
    public abstract j0_2<Integer, MediaItemEntity> getPagingSource(String albumId);
}
