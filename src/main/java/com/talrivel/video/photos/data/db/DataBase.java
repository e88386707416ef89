/*
 * Declares the Room database at schema version 1 over three entity tables, with abstract accessors
 * for three DAOs that DataBase_Impl implements.
 */
package com.talrivel.video.photos.data.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {AlbumEntity.class, PageTokenEntity.class, MediaItemEntity.class}, version = 1, exportSchema = false)
public abstract class DataBase extends RoomDatabase {
    public abstract MediaItemDao getPageTokenDao();
    public abstract AlbumDao getAlbumDao();
    public abstract MediaItemDao2 getMediaItemDao();
}
