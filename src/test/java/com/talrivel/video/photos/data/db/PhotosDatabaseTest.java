/*
 * Exercises the Room cache of albums, media items and page tokens against a fresh in-memory
 * DataBase that open() builds before each test and close() discards after it, so no rows carry
 * from one test to the next. The item helper builds MediaItemEntity rows that all belong to album1
 * and are stamped 1000 plus their index. The tests write rows through the DAOs' insert calls and
 * read them back through getters and counts, covering a replace on the same key, update, delete
 * and per-album tokens.
 */
package com.talrivel.video.photos.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import androidx.room.Room;

import app.media.MediaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The Google Photos cache: an album, its media items and its page token through the DAOs of the
 * app's Room database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotosDatabaseTest {
    private DataBase db;

    @Before
    public void open() {
        // Room refuses queries on the main thread unless this is set, and every DAO call here runs
        // synchronously on the test thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), DataBase.class)
                .allowMainThreadQueries()
                .build();
    }

    @After
    public void close() {
        // The in-memory database keeps its data only while open, so closing it drops every row.
        db.close();
    }

    /**
     * The last-updated stamp is 1000 + index, so item b at index 2 gets 1002 and item a at index 1
     * gets 1001.
     */
    private static MediaItemEntity item(String id, int index, MediaItem.MetaData metaData) {
        MediaItemEntity entity = new MediaItemEntity(id, "album1", id + ".jpg", "image/jpeg", "https://photos/" + id, null, metaData, null);
        entity.setIndexInResponse(index);
        entity.setLastTimeUpdated(1000L + index);
        return entity;
    }

    @Test
    public void albumAndItsMediaItemsAreWrittenAndReadBack() {
        AlbumEntity album = new AlbumEntity("album1", "Holidays", "https://photos/cover", 2);
        album.setLastTimeUpdated(5000L);
        db.getAlbumDao().insertAll(Collections.singletonList(album));

        // MediaItemDao comes from getPageTokenDao, so the names are used here as they stand.
        MediaItemDao items = db.getPageTokenDao();
        // Item b carries null metadata, which checks that an absent MediaItem.MetaData is stored
        // and read back as null.
        items.insertAll(Arrays.asList(item("a", 1, new MediaItem.MetaData(1600000000000L, 1920, 1080)), item("b", 2, null)));

        AlbumEntity stored = db.getAlbumDao().getById("album1");
        assertEquals("Holidays", stored.getName());
        assertEquals(2, stored.getCountItems());
        assertEquals(5000L, db.getAlbumDao().getLastUpdateTime());

        assertEquals(2, items.countByAlbumId("album1"));
        MediaItemEntity a = items.getMediaItem("album1", "a");
        assertEquals("a.jpg", a.getName());
        assertEquals(1920, a.getMetaData().getWidth());
        assertEquals(1600000000000L, a.getMetaData().getCreationTime());
        assertNull(items.getMediaItem("album1", "b").getMetaData());
        // 1002 is b's stamp (1000 + 2), which is above a's 1001.
        assertEquals(1002L, items.getLastTimeUpdated("album1"));
        // No row has id x, so only b comes back and the missing id adds nothing to the result.
        List<MediaItemEntity> byIds = items.getMediaItemsByIds("album1", Arrays.asList("b", "x"));
        assertEquals(1, byIds.size());
        assertEquals("b", byIds.get(0).getId());
    }

    @Test
    public void replacingAnItemKeepsOneRowAndDeletingTheAlbumEmptiesIt() {
        MediaItemDao items = db.getPageTokenDao();
        items.insertAll(Collections.singletonList(item("a", 1, null)));
        // The same id a is sent again at index 7, so its stamp becomes 1007 and it carries a new
        // image path.
        MediaItemEntity changed = item("a", 7, null);
        changed.setImagePath("/files/a.jpg");
        items.insertAll(Collections.singletonList(changed));
        // Inserting the same key twice leaves one row, and the second write's values win.
        assertEquals(1, items.countByAlbumId("album1"));
        assertEquals("/files/a.jpg", items.getMediaItem("album1", "a").getImagePath());

        MediaItemEntity updated = items.getMediaItem("album1", "a");
        updated.setMediaFileLink(42);
        // update reports the number of rows it changed, which is 1 for the existing row a.
        assertEquals(1, items.update(updated));
        assertEquals(Integer.valueOf(42), items.getMediaItem("album1", "a").getMediaFileLink());

        // deleteByAlbumId reports the one row it removed.
        assertEquals(1, items.deleteByAlbumId("album1"));
        assertEquals(0, items.countByAlbumId("album1"));
        // An album with no items reads back 0 as its last-updated time.
        assertEquals(0L, items.getLastTimeUpdated("album1"));
    }

    @Test
    public void pageTokenIsKeptPerAlbumAndReplaced() {
        // Page tokens live in MediaItemDao2 from getMediaItemDao, keyed by album id.
        MediaItemDao2 tokens = db.getMediaItemDao();
        tokens.insert(new PageTokenEntity("album1", "t1"));
        // A second token for album1 replaces t1 rather than adding a row.
        tokens.insert(new PageTokenEntity("album1", "t2"));
        tokens.insert(new PageTokenEntity("albumId", null));
        assertEquals("t2", tokens.getByKey("album1").getNextKey());
        // A null next key is stored and read back as null, while its row still exists.
        assertNull(tokens.getByKey("albumId").getNextKey());

        tokens.deleteByKey("album1");
        // getByKey gives null for a key that has no row.
        assertNull(tokens.getByKey("album1"));
        tokens.deleteAll();
        assertNull(tokens.getByKey("albumId"));
    }
}
