/*
 * Carries out each MediaItemDao query against a RoomDatabase by hand. Writes bind an entity's
 * fields into fixed-position statements. Reads resolve columns by name and rebuild MediaItemEntity
 * objects row by row. Every write runs inside a transaction begun just before the statement and
 * ended in a finally block. Reads borrow a pooled RoomSQLiteQuery and release it together with the
 * cursor in a finally block. getPagingSource hands its bound query to a LimitOffsetPagingSource,
 * which maps rows with the same rules as the other readers.
 */
package com.talrivel.video.photos.data.db;

import android.database.Cursor;

import androidx.paging.PagingSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.media.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every statement here binds by position. Each index in the bind methods must stay in step with the
 * column list of its SQL string.
 */
public final class MediaItemDaoImpl extends MediaItemDao {
    /**
     * Target of every statement. Each public method first calls assertNotSuspendingTransaction on
     * it, which throws if a blocking call is made while a suspending transaction holds the
     * database.
     */
    private final RoomDatabase __db;

    /**
     * Writes whole entities through the twelve-column INSERT OR REPLACE. insert(items) binds and
     * executes it once per list element.
     */
    private final EntityInsertionAdapter<MediaItemEntity> __insertionAdapterOfMediaItemEntity;

    /**
     * Updates one entity matched on id and albumId. handle returns how many rows changed.
     */
    private final EntityDeletionOrUpdateAdapter<MediaItemEntity> __updateAdapterOfMediaItemEntity;

    /**
     * Reusable DELETE statements. Each use acquires one and releases it in finally, so the next
     * call can reuse the compiled statement.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByAlbumId;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only builds the adapters and shared statements. Each one compiles its SQL from createQuery
     * when first used.
     */
    public MediaItemDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMediaItemEntity = new EntityInsertionAdapter<MediaItemEntity>(__db) {
            @Override
            public String createQuery() {
                // There are twelve placeholders. Bind index n in bind below fills the n-th column
                // named here.
                return "INSERT OR REPLACE INTO `MediaItemEntity` (`id`,`albumId`,`name`,`mimeType`,`imageUrl`,`imagePath`,`lastTimeUpdated`,`mediaFileLink`,`indexInResponse`,`creationTime`,`width`,`height`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaItemEntity value) {
                // Each nullable text field takes the bindNull branch when null. The index on both
                // branches must match its column.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getAlbumId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAlbumId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getMimeType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMimeType());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImageUrl());
                }
                if (value.getImagePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getImagePath());
                }
                // lastTimeUpdated and indexInResponse are primitives, so they are always bound by
                // value and never take the bindNull branch.
                stmt.bindLong(7, value.getLastTimeUpdated());
                if (value.getMediaFileLink() == null) {
                    stmt.bindNull(8);
                } else {
                    // The Integer link is bound as a long through intValue. Readers get it back
                    // with getInt into an Integer and keep NULL as null.
                    stmt.bindLong(8, value.getMediaFileLink().intValue());
                }
                stmt.bindLong(9, value.getIndexInResponse());
                // MetaData spreads over three columns. A null MetaData puts all three on the bindNull
                // branch, which is the state the readers below turn back into a null MetaData.
                MediaItem.MetaData metaData = value.getMetaData();
                if (metaData != null) {
                    stmt.bindLong(10, metaData.getCreationTime());
                    stmt.bindLong(11, metaData.getWidth());
                    stmt.bindLong(12, metaData.getHeight());
                } else {
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                }
            }
        };
        // Fourteen placeholders: the twelve SET values in the same order as the insert, then the
        // WHERE id and albumId at 13 and 14. All of them come from the same entity, so an update
        // can change the other fields but rewrites the key to its current value.
        this.__updateAdapterOfMediaItemEntity = new EntityDeletionOrUpdateAdapter<MediaItemEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation undo this statement's changes and throw,
                // instead of replacing or ignoring.
                return "UPDATE OR ABORT `MediaItemEntity` SET `id` = ?,`albumId` = ?,`name` = ?,`mimeType` = ?,`imageUrl` = ?,`imagePath` = ?,`lastTimeUpdated` = ?,`mediaFileLink` = ?,`indexInResponse` = ?,`creationTime` = ?,`width` = ?,`height` = ? WHERE `id` = ? AND `albumId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MediaItemEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getAlbumId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAlbumId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getMimeType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMimeType());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImageUrl());
                }
                if (value.getImagePath() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getImagePath());
                }
                stmt.bindLong(7, value.getLastTimeUpdated());
                if (value.getMediaFileLink() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getMediaFileLink().intValue());
                }
                stmt.bindLong(9, value.getIndexInResponse());
                MediaItem.MetaData metaData = value.getMetaData();
                if (metaData != null) {
                    stmt.bindLong(10, metaData.getCreationTime());
                    stmt.bindLong(11, metaData.getWidth());
                    stmt.bindLong(12, metaData.getHeight());
                } else {
                    stmt.bindNull(10);
                    stmt.bindNull(11);
                    stmt.bindNull(12);
                }
                // A null id binds NULL, and id = NULL is never true in SQL. Such an entity updates
                // no row, and update returns 0.
                if (value.getId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getId());
                }
                // The same holds for albumId: both halves of the key must be non-null to match a
                // row.
                if (value.getAlbumId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getAlbumId());
                }
            }
        };
        // One placeholder, bound to the album on each call to deleteByAlbumId.
        this.__preparedStmtOfDeleteByAlbumId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM MediaItemEntity WHERE albumId=?";
                return _query;
            }
        };
        // Empties the table. There is nothing to bind, so the same compiled statement serves every
        // call.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM MediaItemEntity";
                return _query;
            }
        };
    }

    /**
     * No type converters are needed. Every column maps to text or an integer, and MetaData is
     * split across three columns by hand.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released only after it ends, so the statement
        // is held for the whole transaction.
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The deleted-row count from executeUpdateDelete is dropped, since this method returns
            // void.
            _stmt.executeUpdateDelete();
            // If the delete throws, this call is skipped and endTransaction rolls the work back.
            // The finally block still releases the statement.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Returns the number of rows removed. A null albumId binds NULL, which albumId = NULL never
     * matches, so the result is 0.
     */
    @Override
    public int deleteByAlbumId(String albumId) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAlbumId.acquire();
        if (albumId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, albumId);
        }
        __db.beginTransaction();
        try {
            // The count is returned from inside try. The finally block still ends the transaction
            // and releases the statement before the caller sees it.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByAlbumId.release(_stmt);
        }
    }

    /**
     * Returns the row for the album and id pair, or null when none matches.
     */
    @Override
    public MediaItemEntity getMediaItem(String albumId, String id) {
        final String _sql = "SELECT * FROM MediaItemEntity WHERE albumId=? AND id=?";
        // Borrows a pooled query with two argument slots. The finally block releases it after the
        // cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (albumId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, albumId);
        }
        if (id == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, id);
        }
        __db.assertNotSuspendingTransaction();
        // The false and null arguments ask for no cursor copy and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws here, before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
            final int _cursorIndexOfLastTimeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeUpdated");
            final int _cursorIndexOfMediaFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaFileLink");
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
            final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            final MediaItemEntity _result;
            // Only the first row is read. An empty result leaves _result null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpAlbumId;
                if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                    _tmpAlbumId = null;
                } else {
                    _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                final String _tmpImageUrl;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImageUrl = null;
                } else {
                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                }
                final String _tmpImagePath;
                if (_cursor.isNull(_cursorIndexOfImagePath)) {
                    _tmpImagePath = null;
                } else {
                    _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                }
                final Integer _tmpMediaFileLink;
                if (_cursor.isNull(_cursorIndexOfMediaFileLink)) {
                    _tmpMediaFileLink = null;
                } else {
                    _tmpMediaFileLink = _cursor.getInt(_cursorIndexOfMediaFileLink);
                }
                final MediaItem.MetaData _tmpMetaData;
                // The test is all-three-NULL. A row with only some of these columns NULL still
                // gets a MetaData built from all three reads.
                if (_cursor.isNull(_cursorIndexOfCreationTime) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
                    _tmpMetaData = null;
                } else {
                    final long _tmpCreationTime;
                    _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                    final int _tmpWidth;
                    _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                    final int _tmpHeight;
                    _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                    _tmpMetaData = new MediaItem.MetaData(_tmpCreationTime,_tmpWidth,_tmpHeight);
                }
                // The constructor takes eight values. lastTimeUpdated and indexInResponse are set
                // afterwards through setters.
                _result = new MediaItemEntity(_tmpId,_tmpAlbumId,_tmpName,_tmpMimeType,_tmpImageUrl,_tmpImagePath,_tmpMetaData,_tmpMediaFileLink);
                final long _tmpLastTimeUpdated;
                _tmpLastTimeUpdated = _cursor.getLong(_cursorIndexOfLastTimeUpdated);
                _result.setLastTimeUpdated(_tmpLastTimeUpdated);
                final int _tmpIndexInResponse;
                _tmpIndexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
                _result.setIndexInResponse(_tmpIndexInResponse);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MediaItemEntity> getMediaItemsByIds(String albumId, List<String> ids) {
        // The SQL is built at call time because the IN list needs one placeholder per id.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM MediaItemEntity WHERE albumId=");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND id in(");
        // ids is read before any binding, so it must not be null. With three ids the SQL ends in
        // id in(?,?,?) and _argCount is 4.
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        if (albumId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, albumId);
        }
        // Slot 1 holds albumId, so the ids fill slots 2 through _argCount in list order.
        int _argIndex = 2;
        for (String _item : ids) {
            // A null element binds NULL, which the IN test cannot match, so it finds no row.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mimeType");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "imagePath");
            final int _cursorIndexOfLastTimeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeUpdated");
            final int _cursorIndexOfMediaFileLink = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaFileLink");
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(_cursor, "indexInResponse");
            final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            // Sized to the row count up front. There is no ORDER BY, so rows come in whatever
            // order SQLite returns them, not in the order of ids.
            final List<MediaItemEntity> _result = new ArrayList<MediaItemEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MediaItemEntity _item_1;
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpAlbumId;
                if (_cursor.isNull(_cursorIndexOfAlbumId)) {
                    _tmpAlbumId = null;
                } else {
                    _tmpAlbumId = _cursor.getString(_cursorIndexOfAlbumId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpMimeType;
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                    _tmpMimeType = null;
                } else {
                    _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                final String _tmpImageUrl;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImageUrl = null;
                } else {
                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                }
                final String _tmpImagePath;
                if (_cursor.isNull(_cursorIndexOfImagePath)) {
                    _tmpImagePath = null;
                } else {
                    _tmpImagePath = _cursor.getString(_cursorIndexOfImagePath);
                }
                final Integer _tmpMediaFileLink;
                if (_cursor.isNull(_cursorIndexOfMediaFileLink)) {
                    _tmpMediaFileLink = null;
                } else {
                    _tmpMediaFileLink = _cursor.getInt(_cursorIndexOfMediaFileLink);
                }
                final MediaItem.MetaData _tmpMetaData;
                // Same all-NULL rule as in getMediaItem.
                if (_cursor.isNull(_cursorIndexOfCreationTime) && _cursor.isNull(_cursorIndexOfWidth) && _cursor.isNull(_cursorIndexOfHeight)) {
                    _tmpMetaData = null;
                } else {
                    final long _tmpCreationTime;
                    _tmpCreationTime = _cursor.getLong(_cursorIndexOfCreationTime);
                    final int _tmpWidth;
                    _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                    final int _tmpHeight;
                    _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                    _tmpMetaData = new MediaItem.MetaData(_tmpCreationTime,_tmpWidth,_tmpHeight);
                }
                _item_1 = new MediaItemEntity(_tmpId,_tmpAlbumId,_tmpName,_tmpMimeType,_tmpImageUrl,_tmpImagePath,_tmpMetaData,_tmpMediaFileLink);
                final long _tmpLastTimeUpdated;
                _tmpLastTimeUpdated = _cursor.getLong(_cursorIndexOfLastTimeUpdated);
                _item_1.setLastTimeUpdated(_tmpLastTimeUpdated);
                final int _tmpIndexInResponse;
                _tmpIndexInResponse = _cursor.getInt(_cursorIndexOfIndexInResponse);
                _item_1.setIndexInResponse(_tmpIndexInResponse);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counts the album's rows. COUNT(*) yields one row even for an album with no items, giving 0,
     * and the else branch also gives 0 if no row came back.
     */
    @Override
    public int countByAlbumId(String albumId) {
        final String _sql = "SELECT COUNT(*) FROM MediaItemEntity WHERE albumId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (albumId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, albumId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Column 0 is the only column the query selects.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Newest lastTimeUpdated in the album, through ORDER BY DESC LIMIT 1. An album with no rows
     * returns 0, so callers cannot tell it apart from a row whose time is 0.
     */
    @Override
    public long getLastTimeUpdated(String albumId) {
        final String _sql = "SELECT lastTimeUpdated from MediaItemEntity WHERE albumId=? ORDER BY lastTimeUpdated DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (albumId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, albumId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getLong(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The whole list goes in under one transaction, so if any row fails, the entire batch rolls
     * back.
     */
    @Override
    public void insertAll(List<MediaItemEntity> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Loops over items, binding each through the adapter's bind and executing the same
            // compiled statement.
            __insertionAdapterOfMediaItemEntity.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Binds the album once. LimitOffsetPagingSource adds LIMIT and OFFSET for each page and
     * watches the MediaItemEntity table, invalidating itself on changes so that Paging reloads.
     */
    @Override
    public PagingSource<Integer, MediaItemEntity> getPagingSource(String albumId) {
        // ORDER BY indexInResponse gives the offsets a fixed row order. Without it, successive
        // pages could repeat or skip rows.
        final String _sql = "SELECT * FROM MediaItemEntity WHERE albumId=? ORDER BY indexInResponse ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (albumId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, albumId);
        }
        return new androidx.room.paging.LimitOffsetPagingSource<MediaItemEntity>(_statement, __db, new String[]{"MediaItemEntity"}) {
            @Override
            protected List<MediaItemEntity> convertRows(Cursor cursor) {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(cursor, "albumId");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mimeType");
                final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
                final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(cursor, "imagePath");
                final int _cursorIndexOfLastTimeUpdated = CursorUtil.getColumnIndexOrThrow(cursor, "lastTimeUpdated");
                final int _cursorIndexOfMediaFileLink = CursorUtil.getColumnIndexOrThrow(cursor, "mediaFileLink");
                final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
                final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(cursor, "creationTime");
                final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(cursor, "width");
                final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(cursor, "height");
                final List<MediaItemEntity> _result = new ArrayList<MediaItemEntity>(cursor.getCount());
                // The cursor starts before its first row, so moveToNext visits every row of the
                // page.
                while (cursor.moveToNext()) {
                    final MediaItemEntity _item;
                    final String _tmpId;
                    if (cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = cursor.getString(_cursorIndexOfId);
                    }
                    final String _tmpAlbumId;
                    if (cursor.isNull(_cursorIndexOfAlbumId)) {
                        _tmpAlbumId = null;
                    } else {
                        _tmpAlbumId = cursor.getString(_cursorIndexOfAlbumId);
                    }
                    final String _tmpName;
                    if (cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpMimeType;
                    if (cursor.isNull(_cursorIndexOfMimeType)) {
                        _tmpMimeType = null;
                    } else {
                        _tmpMimeType = cursor.getString(_cursorIndexOfMimeType);
                    }
                    final String _tmpImageUrl;
                    if (cursor.isNull(_cursorIndexOfImageUrl)) {
                        _tmpImageUrl = null;
                    } else {
                        _tmpImageUrl = cursor.getString(_cursorIndexOfImageUrl);
                    }
                    final String _tmpImagePath;
                    if (cursor.isNull(_cursorIndexOfImagePath)) {
                        _tmpImagePath = null;
                    } else {
                        _tmpImagePath = cursor.getString(_cursorIndexOfImagePath);
                    }
                    final Integer _tmpMediaFileLink;
                    if (cursor.isNull(_cursorIndexOfMediaFileLink)) {
                        _tmpMediaFileLink = null;
                    } else {
                        _tmpMediaFileLink = cursor.getInt(_cursorIndexOfMediaFileLink);
                    }
                    final MediaItem.MetaData _tmpMetaData;
                    if (cursor.isNull(_cursorIndexOfCreationTime) && cursor.isNull(_cursorIndexOfWidth) && cursor.isNull(_cursorIndexOfHeight)) {
                        _tmpMetaData = null;
                    } else {
                        final long _tmpCreationTime;
                        _tmpCreationTime = cursor.getLong(_cursorIndexOfCreationTime);
                        final int _tmpWidth;
                        _tmpWidth = cursor.getInt(_cursorIndexOfWidth);
                        final int _tmpHeight;
                        _tmpHeight = cursor.getInt(_cursorIndexOfHeight);
                        _tmpMetaData = new MediaItem.MetaData(_tmpCreationTime,_tmpWidth,_tmpHeight);
                    }
                    _item = new MediaItemEntity(_tmpId,_tmpAlbumId,_tmpName,_tmpMimeType,_tmpImageUrl,_tmpImagePath,_tmpMetaData,_tmpMediaFileLink);
                    final long _tmpLastTimeUpdated;
                    _tmpLastTimeUpdated = cursor.getLong(_cursorIndexOfLastTimeUpdated);
                    _item.setLastTimeUpdated(_tmpLastTimeUpdated);
                    final int _tmpIndexInResponse;
                    _tmpIndexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
                    _item.setIndexInResponse(_tmpIndexInResponse);
                    _result.add(_item);
                }
                return _result;
            }
        };
    }

    /**
     * Returns the number of rows changed, which is 0 when no row has the entity's id and albumId.
     */
    @Override
    public int update(MediaItemEntity item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle runs the bound UPDATE for this one entity and yields its changed-row count.
            final int _total = 0 + __updateAdapterOfMediaItemEntity.handle(item);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }
}
