// Stand-in for androidx.room:room-paging (not served): a PagingSource over a Room query that pages by
// LIMIT and OFFSET, counts rows first, and invalidates itself when Room reports one of its tables
// changed. Runs on the served room-runtime and paging-common.
package androidx.room.paging;

import android.database.Cursor;

import androidx.paging.PagingSource;
import androidx.paging.PagingState;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class LimitOffsetPagingSource<T> extends PagingSource<Integer, T> {
    private final RoomSQLiteQuery sourceQuery;
    private final RoomDatabase db;
    private final InvalidationTracker.Observer observer;
    private final AtomicBoolean registered = new AtomicBoolean(false);

    protected LimitOffsetPagingSource(RoomSQLiteQuery sourceQuery, RoomDatabase db, String... tables) {
        this.sourceQuery = sourceQuery;
        this.db = db;
        this.observer = new InvalidationTracker.Observer(tables) {
            @Override
            public void onInvalidated(Set<String> changed) {
                invalidate();
            }
        };
    }

    protected abstract List<T> convertRows(Cursor cursor);

    /**
     * Runs on the database's query executor, as Room does, and suspends until the page is read; the
     * count and the page are read in one transaction.
     */
    @Override
    public Object load(LoadParams<Integer> params, Continuation<? super LoadResult<Integer, T>> continuation) {
        if (registered.compareAndSet(false, true)) {
            db.getInvalidationTracker().addWeakObserver(observer);
        }
        SafeContinuation<LoadResult<Integer, T>> result = new SafeContinuation<>(IntrinsicsKt.intercepted(continuation));
        db.getQueryExecutor().execute(() -> {
            LoadResult<Integer, T> page;
            try {
                page = db.runInTransaction(() -> loadPage(params));
            } catch (RuntimeException e) {
                page = new LoadResult.Error<Integer, T>(e);
            }
            result.resumeWith(page);
        });
        return result.getOrThrow();
    }

    private LoadResult<Integer, T> loadPage(LoadParams<Integer> params) {
        // This stub reads the row count on every load, in the same transaction as the page. Room's
        // own LimitOffsetPagingSource counts rows only on its first load, in a transaction, and
        // reuses that count for later loads without one.
        int itemCount = count();
        int key = params.getKey() == null ? 0 : params.getKey();
        int limit = params.getLoadSize();
        int offset;
        if (params instanceof LoadParams.Prepend) {
            limit = Math.min(key, params.getLoadSize());
            offset = Math.max(0, key - params.getLoadSize());
        } else if (params instanceof LoadParams.Append) {
            offset = key;
        } else {
            offset = key >= itemCount ? Math.max(0, itemCount - params.getLoadSize()) : key;
        }
        int argCount = sourceQuery.getArgCount();
        RoomSQLiteQuery page = RoomSQLiteQuery.acquire("SELECT * FROM ( " + sourceQuery.getSql() + " ) LIMIT ? OFFSET ?", argCount + 2);
        page.copyArgumentsFrom(sourceQuery);
        page.bindLong(argCount + 1, limit);
        page.bindLong(argCount + 2, offset);
        List<T> data;
        Cursor cursor = DBUtil.query(db, page, false, null);
        try {
            data = convertRows(cursor);
        } finally {
            cursor.close();
            page.release();
        }
        if (getInvalid()) {
            return new LoadResult.Invalid<>();
        }
        int end = offset + data.size();
        return new LoadResult.Page<>(data,
                offset <= 0 || data.isEmpty() ? null : offset,
                data.isEmpty() || end >= itemCount ? null : end,
                offset,
                Math.max(0, itemCount - end));
    }

    private int count() {
        RoomSQLiteQuery countQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ( " + sourceQuery.getSql() + " )", sourceQuery.getArgCount());
        countQuery.copyArgumentsFrom(sourceQuery);
        Cursor cursor = DBUtil.query(db, countQuery, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            countQuery.release();
        }
    }

    /** Starts the reload half an initial load before the item last seen. */
    @Override
    public Integer getRefreshKey(PagingState<Integer, T> state) {
        Integer anchor = state.getAnchorPosition();
        return anchor == null ? null : Math.max(0, anchor - state.getConfig().initialLoadSize / 2);
    }

    @Override
    public boolean getJumpingSupported() {
        return true;
    }
}
