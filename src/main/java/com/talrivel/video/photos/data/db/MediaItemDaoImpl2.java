/*
 * Stores and reads PageTokenEntity rows (albumId, nextKey) in SQLite through Room's runtime
 * helpers, implementing the abstract DAO. The constructor builds one insertion adapter and two
 * shared delete statements, all tied to the same database. Each write method runs its statement
 * inside a transaction and then releases it. getByKey builds a pooled query, reads at most the
 * first row and releases the query. Inserts use INSERT OR REPLACE.
 */
package com.talrivel.video.photos.data.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

/**
 * Implements MediaItemDao2 the way Room generates it: bound statements and cursor columns read by
 * name.
 */
public final class MediaItemDaoImpl2 extends MediaItemDao2 {
    private final RoomDatabase __db;

    /**
     * Holds the insert SQL and binds each entity's two columns into it, in the column order of
     * that SQL.
     */
    private final EntityInsertionAdapter<PageTokenEntity> __insertionAdapterOfPageTokenEntity;

    /**
     * Shared statements are compiled once and reused; acquire hands one out and release returns it
     * for the next call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

    public MediaItemDaoImpl2(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPageTokenEntity = new EntityInsertionAdapter<PageTokenEntity>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `PageTokenEntity` (`albumId`,`nextKey`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PageTokenEntity value) {
                // A null field is bound with bindNull rather than passed to bindString, so it is
                // stored as SQL NULL.
                if (value.getAlbumId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAlbumId());
                }
                if (value.getNextKey() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getNextKey());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM PageTokenEntity";
            }
        };
        this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM PageTokenEntity WHERE albumId=?";
            }
        };
    }

    /**
     * Room asks each DAO for its type converters; both columns here are plain strings, so the list
     * is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(PageTokenEntity entity) {
        // Room rejects this blocking call when the thread is inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPageTokenEntity.insert(entity);
            // Only a call that gets here commits; if insert throws, endTransaction in finally
            // rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is returned only after the transaction ends, so it is never reused
            // while it is still running.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void deleteByKey(String albumId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
        // A null key binds NULL, and albumId=NULL is never true in SQL, so that call deletes no
        // row.
        if (albumId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, albumId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByKey.release(_stmt);
        }
    }

    @Override
    public PageTokenEntity getByKey(String albumId) {
        // A pooled query with one argument slot, returned to the pool in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM PageTokenEntity WHERE albumId=?", 1);
        if (albumId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, albumId);
        }
        __db.assertNotSuspendingTransaction();
        // The cursor is used in place, not copied into memory, and gets no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name, so column order does not matter; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfAlbumId = CursorUtil.getColumnIndexOrThrow(_cursor, "albumId");
            final int _cursorIndexOfNextKey = CursorUtil.getColumnIndexOrThrow(_cursor, "nextKey");
            // Only the first row is read; any further rows are ignored.
            if (_cursor.moveToFirst()) {
                final String _tmpAlbumId = _cursor.isNull(_cursorIndexOfAlbumId) ? null : _cursor.getString(_cursorIndexOfAlbumId);
                final String _tmpNextKey = _cursor.isNull(_cursorIndexOfNextKey) ? null : _cursor.getString(_cursorIndexOfNextKey);
                return new PageTokenEntity(_tmpAlbumId, _tmpNextKey);
            }
            return null;
        } finally {
            // Runs on both return paths and on any exception, so neither the cursor nor the pooled
            // query is left held.
            _cursor.close();
            _statement.release();
        }
    }
}
