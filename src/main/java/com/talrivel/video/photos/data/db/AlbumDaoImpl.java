/*
 * Implements AlbumDao against a RoomDatabase. The constructor builds two reusable write statements
 * once: an INSERT OR REPLACE bound per entity, and a DELETE. Each write runs inside its own
 * database transaction. Reads acquire a pooled RoomSQLiteQuery, map cursor columns by name into
 * AlbumEntity objects, and release the cursor and query in finally blocks. The paging query is
 * wrapped in a LimitOffsetPagingSource, which applies the same row mapping to each page.
 */
package com.talrivel.video.photos.data.db;

import android.database.Cursor;

import androidx.paging.PagingSource;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AlbumDaoImpl extends AlbumDao {
    // All statements and transaction calls run on this database.
    private final RoomDatabase __db;

    // Writes each AlbumEntity into the five placeholders in the order id, name, imageUrl,
    // countItems, lastTimeUpdated; a row whose id already exists replaces the old row.
    private final EntityInsertionAdapter<AlbumEntity> __insertionAdapterOfAlbumEntity;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AlbumDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAlbumEntity = new EntityInsertionAdapter<AlbumEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `AlbumEntity` (`id`,`name`,`imageUrl`,`countItems`,`lastTimeUpdated`) VALUES (?,?,?,?,?)";
            }

            // Null strings are bound as SQL NULL; the two long fields are always bound as numbers.
            @Override
            public void bind(SupportSQLiteStatement statement,
                    AlbumEntity entity) {
                if (entity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getId());
                }
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getImageUrl() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getImageUrl());
                }
                statement.bindLong(4, entity.getCountItems());
                statement.bindLong(5, entity.getLastTimeUpdated());
            }
        };
        // The DELETE is compiled once and handed out by acquire(); release() returns it for the
        // next caller.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM AlbumEntity";
                return _query;
            }
        };
    }

    // No type converters are needed, because every column maps to a String or a long.
    public static List<Class<?>> getDependencies() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        // Room check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        // If the delete throws, setTransactionSuccessful is skipped, so endTransaction rolls the
        // delete back.
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Releasing in finally returns the shared statement even when the delete fails, so
            // later deleteAll calls can acquire it again.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void insertAll(List<AlbumEntity> list) {
        __db.assertNotSuspendingTransaction();
        // The whole list is written in one transaction, so an exception on any row also undoes the
        // rows already inserted. An empty list commits nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAlbumEntity.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public AlbumEntity getById(String id) {
        // A null id binds NULL, and id=NULL matches no row in SQL, so a null id always yields a
        // null result.
        final String _sql = "SELECT * FROM AlbumEntity WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // The cursor is read directly, without copying, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before any row is read; a missing column
            // throws instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfCountItems = CursorUtil.getColumnIndexOrThrow(_cursor, "countItems");
            final int _cursorIndexOfLastTimeUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "lastTimeUpdated");
            final AlbumEntity _result;
            // Only the first row is read, since the primary key allows at most one match. With no
            // matching row the result is null.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpImageUrl;
                if (_cursor.isNull(_cursorIndexOfImageUrl)) {
                    _tmpImageUrl = null;
                } else {
                    _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                }
                final long _tmpCountItems;
                _tmpCountItems = _cursor.getLong(_cursorIndexOfCountItems);
                // The four-argument constructor does not take lastTimeUpdated, so it is filled in
                // afterwards through its setter.
                _result = new AlbumEntity(_tmpId,_tmpName,_tmpImageUrl,_tmpCountItems);
                final long _tmpLastTimeUpdated;
                _tmpLastTimeUpdated = _cursor.getLong(_cursorIndexOfLastTimeUpdated);
                _result.setLastTimeUpdated(_tmpLastTimeUpdated);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and the pooled query are released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public long getLastUpdateTime() {
        // Sorting descending with LIMIT 1 yields the largest value: rows with 1200, 1700 and 900
        // give 1700.
        final String _sql = "SELECT lastTimeUpdated from AlbumEntity ORDER BY lastTimeUpdated DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final long _result;
            // An empty table produces no row and the result is 0, the same value a row stored with
            // 0 would give.
            if(_cursor.moveToFirst()) {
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

    @Override
    public PagingSource<Integer, AlbumEntity> getPagingSource() {
        // The query has no ORDER BY, so rows come in the order SQLite returns them.
        // LimitOffsetPagingSource adds LIMIT and OFFSET for each page.
        final String _sql = "SELECT * FROM AlbumEntity";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Because the table name is passed, the source invalidates itself when AlbumEntity
        // changes, and the pager then reloads.
        return new LimitOffsetPagingSource<AlbumEntity>(_statement, __db, "AlbumEntity") {
            @Override
            protected List<AlbumEntity> convertRows(Cursor cursor) {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(cursor, "imageUrl");
                final int _cursorIndexOfCountItems = CursorUtil.getColumnIndexOrThrow(cursor, "countItems");
                final int _cursorIndexOfLastTimeUpdated = CursorUtil.getColumnIndexOrThrow(cursor, "lastTimeUpdated");
                // The list is sized to the page's row count. moveToNext starts before the first
                // row, so every row of the page is mapped.
                final List<AlbumEntity> _result = new ArrayList<AlbumEntity>(cursor.getCount());
                while(cursor.moveToNext()) {
                    final AlbumEntity _item;
                    final String _tmpId;
                    if (cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = cursor.getString(_cursorIndexOfId);
                    }
                    final String _tmpName;
                    if (cursor.isNull(_cursorIndexOfName)) {
                        _tmpName = null;
                    } else {
                        _tmpName = cursor.getString(_cursorIndexOfName);
                    }
                    final String _tmpImageUrl;
                    if (cursor.isNull(_cursorIndexOfImageUrl)) {
                        _tmpImageUrl = null;
                    } else {
                        _tmpImageUrl = cursor.getString(_cursorIndexOfImageUrl);
                    }
                    final long _tmpCountItems;
                    _tmpCountItems = cursor.getLong(_cursorIndexOfCountItems);
                    _item = new AlbumEntity(_tmpId,_tmpName,_tmpImageUrl,_tmpCountItems);
                    final long _tmpLastTimeUpdated;
                    _tmpLastTimeUpdated = cursor.getLong(_cursorIndexOfLastTimeUpdated);
                    _item.setLastTimeUpdated(_tmpLastTimeUpdated);
                    _result.add(_item);
                }
                return _result;
            }
        };
    }
}
