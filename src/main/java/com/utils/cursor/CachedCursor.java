package com.utils.cursor;

import reactive.Function;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;
import com.utils.StringUtils;
import com.utils.CollectionUtils;
import com.utils.ClassUtils;
import com.utils.ConvertUtils;
import com.utils.StreamUtils;
import com.utils.executor.TaskExecutor;
import com.utils.executor.LazyValue;
import com.utils.executor.LruCache2;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * A custom cursor wrapper which can maintain a row values cache and a column indices cache.
 *
 * Primary cursor features:
 * 1. Value caching
 * 2. Leak tracking
 */

public class CachedCursor extends CursorWrapper {
    private static final String TAG = Log.getClassTag(CachedCursor.class);

    /**
     * Stored in a row map for a column whose value is null, so a cached null can be told apart
     * from a column not yet read.
     */
    private static final Object NULL_MARKER = new Object() {
        @NonNull
        @Override
        public String toString() {
            return "NULL";
        }
    };

    /**
     * Set only by enableLeakTracking; finalize reports it if the cursor is still open.
     */
    private RuntimeException allocationTrace;

    @Nullable
    private Map<String, Integer> columnIndexCache = null;

    /**
     * True after buildColumnIndexCache has stored every name. A name absent from the map is still
     * resolved by the wrapped cursor and then cached.
     */
    private boolean columnIndexReady = false;


    /**
     * Null means value caching is off. Keys are row positions; each value maps a column index to
     * its value or NULL_MARKER.
     */
    @Nullable
    private LruCache2<Integer, HashMap<Integer, Object>> valueCache = null;

    private int valueCacheSize;

    /**
     * Resolves to the deepest CachedCursor in the wrapper chain. getWrappedCursor goes through it,
     * so delegation skips any CachedCursor layers in between.
     */
    private final LazyValue<CachedCursor> lazyCursor = LazyValue.of(new CursorTask(this, 0));

    private final LazyValue<Uri> lazyNotificationUri = LazyValue.of(new CursorTask(this, 1));

    protected CachedCursor(@NonNull Cursor cursor) {
        super(cursor);
    }

    // Extras API


    private static void applyExtras(@NonNull Cursor cursor, @NonNull Bundle extras) {
        // Cursor.setExtras exists from API 23 (M) on; older releases go through setExtrasCompat
        // instead.
        final int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.M) cursor.setExtras(extras);
        else
            TaskExecutor.runSafely(() -> setExtrasCompat(cursor, extras));
    }

    /// Factory


    @Nullable private static CachedCursor findCachedWrapper(@NonNull CursorWrapper wrapper) {
        // Recurses down the chain and returns the deepest CachedCursor, or null if there is none;
        // the recursion depth equals the chain length.
        Cursor underlying = unwrapCursor(wrapper);
        if (underlying instanceof CursorWrapper) {
            CachedCursor wrappedCursor = findCachedWrapper((CursorWrapper) underlying);
            if (wrappedCursor != null) return wrappedCursor;
        }
        return wrapper instanceof CachedCursor ? (CachedCursor) wrapper : null;
    }


    /**
     * Essentially an inverse of {@link CursorWrapper#CursorWrapper(Cursor)} constructor, unwraps this wrapper's cursor
     *
     * @param wrapper the wrapper to obtain the cursor from
     * @return the wrapper's underlying cursor
     */

    @Nullable
    static Cursor unwrapCursor(@NonNull CursorWrapper wrapper) {
        // A CachedCursor is unwrapped through getBaseCursor, because its overridden
        // getWrappedCursor resolves lazyCursor, whose task calls back into this search.
        if (wrapper instanceof CachedCursor)
            return ((CachedCursor) wrapper).getBaseCursor();
        return wrapper.getWrappedCursor();
    }

    @NonNull public static CachedCursor wrap(@NonNull Cursor cursor) {
        // An existing CachedCursor is returned unchanged with its current cache settings; only a
        // new wrapper gets the column index cache.
        return cursor instanceof CachedCursor ? (CachedCursor) cursor : new CachedCursor(cursor).enableColumnIndexCache();
    }

    @NonNull
    private static Object readColumnValue(@NonNull Cursor cursor, int columnIdx, int colType) {
        // Numbers are read in their widest form, Double or Long, and getCachedValue converts them
        // to the requested type. A null field becomes NULL_MARKER, and an unknown type falls back
        // to a string after a warning.
        switch (colType) {
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(columnIdx);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(columnIdx);
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(columnIdx);
            case Cursor.FIELD_TYPE_NULL:
                return NULL_MARKER;
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(columnIdx);
            default:
                Log.warn(TAG, "Unknown field type: ", colType);
                return cursor.getString(columnIdx);
        }
    }

    /**
     * Returns true if the cursor has a valid position, i.e. the cursor position is non-negative and less than the count
     *
     * @param cursor input, may be null
     * @return true if the cursor is not null and has a valid position
     */

    public static boolean isPositioned(@Nullable CachedCursor cursor) {
        return cursor != null && cursor.isValidPosition();
    }

    /**
     * Bypasses the lazily cached override; CursorTask action 1 uses it to fill that cache.
     */
    private Uri superNotificationUri() {
        return super.getNotificationUri();
    }

    /*
      helpers used by CursorAccessor and CursorTask
     */

    public static Short readShort(CachedCursor cursor, Integer columnIdx) {
        return cursor.shortFrom(columnIdx);
    }

    public static Long readLong(CachedCursor cursor, Integer columnIdx) {
        return cursor.longFrom(columnIdx);
    }

    public static String readString(CachedCursor cursor, Integer columnIdx) {
        return cursor.stringFrom(columnIdx);
    }

    public static Float readFloat(CachedCursor cursor, Integer columnIdx) {
        return cursor.floatFrom(columnIdx);
    }

    public static Integer readInt(CachedCursor cursor, Integer columnIdx) {
        return cursor.intFrom(columnIdx);
    }

    public static HashMap newRowCache(CachedCursor cursor, Integer columnIdx) {
        return cursor.mapFrom(columnIdx);
    }

    public static CachedCursor unwrapForCache(CachedCursor cursor) {
        return cursor.innermostCache();
    }

    public static Uri notificationUriFrom(CachedCursor cursor) {
        return cursor.superNotificationUri();
    }

    public static void setExtrasCompat(Cursor cursor, Bundle extras) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        invokeSetExtras(cursor, extras);
    }

    // Calls Cursor.setExtras by reflection
    private static void invokeSetExtras(Cursor cursor, Bundle extras) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        ClassUtils.invokeMethod(cursor, "setExtras", extras);
    }

    /**
     * Decomposed methods for caching
     */

    protected Cursor getBaseCursor() {
        return super.getWrappedCursor();
    }

    /**
     * The deepest CachedCursor at or below this one.
     */
    private CachedCursor innermostCache() {
        CachedCursor cached = findCachedWrapper(this);
        if (cached != null)
            return cached;
        return this;
    }

    /**
     * These read through the wrapped cursor rather than this class's getters, so a cache miss does
     * not re-enter getCachedValue.
     */
    private Integer intFrom(Integer columnIdx) {
        return getWrappedCursor().getInt(columnIdx);

    }

    private Short shortFrom(Integer columnIdx) {
        return getWrappedCursor().getShort(columnIdx);
    }

    private Long longFrom(Integer columnIdx) {
        return getWrappedCursor().getLong(columnIdx);
    }

    private Float floatFrom(Integer columnIdx) {
        return getWrappedCursor().getFloat(columnIdx);
    }

    private String stringFrom(Integer columnIdx) {
        return getWrappedCursor().getString(columnIdx);
    }

    private HashMap mapFrom(Integer i) {
        // Sized to the column count with load factor 1, so a full row fits without rehashing; the
        // argument goes unused.
        return new HashMap<>(getColumnCount(), 1.0f);
    }

    /**
     * Cached cursor helpers
     */

    @NonNull
    private CachedCursor resolveCursor() {
        return lazyCursor.get();
    }

    public void putSerializableExtra(@NonNull String key, @NonNull Serializable value) {
        getExtras().putSerializable(key, value);
    }

    public boolean getBoolean(@NonNull String columnName) {
        // Throws IllegalArgumentException when the column is missing.
        return ConvertUtils.parseBoolean(getStringByName(columnName), Boolean.FALSE);
    }

    /**
     * Same as {@link #getNotificationUri()}
     *
     * @return the target notification uri
     */

    @Nullable
    public Uri getNotificationUriOrNull() {
        return this.getNotificationUri();
    }

    /**
     * Returns the int value of the named column
     *
     * @throws IllegalArgumentException for invalid column names
     */

    public int getIntByName(@NonNull String column) {
        return getInt(getColumnIndexOrThrow(column));
    }

    @NonNull
    protected CachedCursor clearAllocationTrace() {
        this.allocationTrace = null;
        return this;
    }

    public int getIntOrDefault(@NonNull String columnName, int def) {
        int index = getColumnIndex(columnName);
        // def covers only a missing column; a present column is always read, null or not.
        return index >= 0 ? getInt(index) : def;
    }

    /**
     * @param columnName  name of a numeric column to get value for
     * @param def         value to return if the corresponding column is missing in the data set
     * @param missingName value to return if the underlying cursor value is null
     * @return the column value cast to int, {@code missingName} if the underlying value is null,
     * or {@code def} if the column does not exist in the data set
     */

    public int getIntOrNullDefault(@NonNull String columnName, int def, int missingName) {
        int index = getColumnIndex(columnName);
        // Returns def for a missing column and missingName for a null value; the null check runs
        // only when the column exists.
        return index >= 0 ? !isNull(index) ? getInt(index) : missingName : def;
    }

    @NonNull
    public CachedCursor enableColumnIndexCache() {
        // A second call keeps the existing map. With no wrapped cursor, the map starts with
        // capacity 0.
        if (columnIndexCache == null)
            columnIndexCache = new HashMap<>(getColumnCount(), 1.0f);
        return this;
    }

    public long getLongByName(@NonNull String columnName) {
        return getLong(getColumnIndexOrThrow(columnName));
    }

    /**
     * @param columnName  name of a numeric column to get value for
     * @param def         default value to be returned if the cursor does not contain {@code columnName} column
     * @param missingName value to return if the underlying cursor value is null
     * @return the column value as long, {@code missingName} if the underlying value is null,
     * or {@code def} if the column does not exist in the data set
     */

    @Deprecated
    public long getLongOrNullDefault(@NonNull String columnName, long def, int missingName) {
        int index = getColumnIndex(columnName);
        // missingName is an int that is widened to long here.
        return index >= 0 ? !isNull(index) ? getLong(index) : missingName : def;
    }

    /**
     * @param columnName the column name to look up
     * @param def        the default value if there's no such column to be returned
     * @return the long value of {@code columnName} column if the cursor contains it or the default value
     */

    public long getLongOrDefault(@NonNull String columnName, long def) {
        int index = getColumnIndex(columnName);
        return index >= 0 ? getLong(index) : def;
    }

    /**
     * General column alias for ID
     *
     * @return id of the current cursor record
     */
    public long getId() {
        // Returns -1 when there is no _id column.
        return getLongOrDefault(BaseColumns._ID, -1L);
    }

    /**
     * A wrapper for {@link #getString(int)} which interns the returned value
     */

    public String getDecodedString(@NonNull String column) {
        String decoded = getStringByName(column);
        return decoded != null ? StringUtils.intern(decoded) : null;
    }

    public String getDecodedStringOrDefault(@NonNull String column, String def) {
        String decoded = getStringOrDefault(column, def);
        // A missing column yields def, which is interned like any value read; a null stays null.
        return decoded != null ? StringUtils.intern(decoded) : null;
    }

    /**
     * A wrapper for {@link #getString(int)} which uses explicit column name as argument
     *
     * @throws IllegalArgumentException for invalid column names
     */
    public String getStringByName(@NonNull String column) {
        return getString(getColumnIndexOrThrow(column));
    }

    /**
     * A wrapper for {@link #getString(int)} which uses explicit column name as argument
     *
     * @param column the column name to look up
     * @param def    the default value if there's no such column to be returned
     * @return the value of the column from the current record if it exists or a default value if not
     */
    public String getStringOrDefault(@NonNull String column, String def) {
        int index = getColumnIndex(column);
        return index >= 0 ? getString(index) : def;
    }

    @Nullable
    protected <T> T getCachedValue(int colIdx, @NonNull Class<T> valueType, @NonNull Function<Integer, T> dataSource, T def) {
        // Without a value cache, every call reads through dataSource.
        if (valueCache == null)
            return dataSource.apply(colIdx);
        Map<Integer, Object> rowCache = valueCache.get(getPosition());
        Object value = rowCache.get(colIdx);
        if (value != null)
            return value != NULL_MARKER ? ConvertUtils.convert(value, valueType, def) : def;
        T valueHolder = dataSource.apply(colIdx);
        if (valueHolder != null) {
            rowCache.put(colIdx, readColumnValue(getWrappedCursor(), colIdx, getType(colIdx)));
            return valueHolder;
        }
        // A null from dataSource is recorded as NULL_MARKER, so later reads of this row return def
        // without touching the cursor.
        rowCache.put(colIdx, NULL_MARKER);
        return def;
    }

    /**
     * True if the cursor is open and not empty; to also check the position,
     * use {@link #isValidPosition()} instead
     */

    public boolean isReadable() {
        return !isClosed() && getCount() > 0;
    }

    public boolean isEmptyCursor() {
        return getCount() == 0;
    }

    public boolean isNullByName(@NonNull String columnName) {
        return isNull(getColumnIndexOrThrow(columnName));
    }

    public boolean isValidPosition() {
        if (isClosed()) return false;
        int count = getCount();
        if (count <= 0) return false;
        int pos = getPosition();
        // Position -1 (before first) and position count (after last) both fail.
        return pos >= 0 && pos < count;
    }

    public boolean moveToRandomPosition() {
        // Random.nextInt throws for a bound of 0, so isReadable must pass first.
        return isReadable() && getWrappedCursor().moveToPosition(new Random().nextInt(getCount()));
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        getWrappedCursor().unregisterContentObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        getWrappedCursor().unregisterDataSetObserver(observer);
    }

    @Override
    public void close() {
        // Drops the value cache, closes only the direct base cursor, and suspends lazyCursor last.
        if (valueCache != null)
            valueCache = null;
        Cursor cursor = getBaseCursor();
        if (cursor != null)
            cursor.close();
        lazyCursor.suspend();
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        getWrappedCursor().copyStringToBuffer(columnIndex, buffer);
    }

    @Override
    @Deprecated
    public void deactivate() {
        getWrappedCursor().deactivate();
    }

    @Override
    protected void finalize() throws Throwable {
        // Acts only with leak tracking on and the cursor still open. A base that is itself a
        // CursorWrapper is left alone; only a plain cursor is force-closed.
        if (allocationTrace != null) {
            if (!isClosed()) {
                Log.error(TAG, "Leak found", allocationTrace);
                Cursor cursor = getBaseCursor();
                if (cursor != null && !(cursor instanceof CursorWrapper)) {
                    Log.warn(TAG, "Force close wrapped cursor: ", cursor);
                    StreamUtils.closeQuietly(cursor);
                }
            }
        }
        super.finalize();
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        return getWrappedCursor().getBlob(columnIndex);
    }

    @Override
    public int getColumnCount() {
        Cursor wrapped = getWrappedCursor();
        // A missing wrapped cursor counts as zero columns instead of throwing.
        return wrapped != null ? wrapped.getColumnCount() : 0;
    }

    @Override
    public int getColumnIndex(@NonNull String columnName) {
        // Misses are cached as -1 too, so each name queries the wrapped cursor at most once.
        if (columnIndexCache != null) {
            Integer index = columnIndexCache.get(columnName);
            if (index == null) {
                index = getWrappedCursor().getColumnIndex(columnName);
                columnIndexCache.put(columnName, index);
            }
            return index;
        } else return getWrappedCursor().getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(@NonNull String columnName) {
        int index = getColumnIndex(columnName);
        if (index < 0) {
            throw new IllegalArgumentException(StringUtils.concat("column does not exist: ", columnName));
        }
        return index;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return getWrappedCursor().getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        return getWrappedCursor().getColumnNames();
    }

    @Override
    public int getCount() {
        Cursor cursor = getWrappedCursor();
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public double getDouble(int columnIndex) {
        return getWrappedCursor().getDouble(columnIndex);
    }

    @Override
    public Bundle getExtras() {
        Cursor cursor = getWrappedCursor();
        Bundle bundle = cursor.getExtras();
        // A missing or Bundle.EMPTY bundle is replaced by a new one passed to applyExtras, so
        // callers such as putSerializableExtra and removeExtra get a bundle they can edit.
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        if (bundle == Bundle.EMPTY) {
            bundle = new Bundle();
            applyExtras(cursor, bundle);
        }
        return bundle;
    }

    @Override
    public float getFloat(int columnIndex) {
        // With the value cache on, a column cached as NULL_MARKER reads as 0f; otherwise the
        // wrapped cursor's own value is returned.
        Float value = getCachedValue(columnIndex, Float.class, new CursorAccessor(this, 3), 0f);
        return value;
    }

    @Override
    public int getInt(int columnIndex) {
        Integer value = (Integer) getCachedValue(columnIndex, Integer.class, new CursorAccessor(this, 4), 0);
        return value;
    }

    @Override
    public long getLong(int columnIndex) {
        Long value = (Long) getCachedValue(columnIndex, Long.class, new CursorAccessor(this, 1), 0L);
        return value;
    }

    @Override
    public Uri getNotificationUri() {
        return lazyNotificationUri.get();
    }

    @Override
    public int getPosition() {
        return getWrappedCursor().getPosition();
    }

    @Override
    public short getShort(int columnIndex) {
        Short value = (Short) getCachedValue(columnIndex, Short.class, new CursorAccessor(this, 0), (short) 0);
        return value;
    }

    @Override
    public String getString(int columnIndex) {
        // A null value is cached as NULL_MARKER and returned as null.
        return getCachedValue(columnIndex, String.class, new CursorAccessor(this, 2), null);
    }

    @Override
    public int getType(int columnIndex) {
        return getWrappedCursor().getType(columnIndex);
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return getWrappedCursor().getWantsAllOnMoveCalls();
    }

    @Override
    @Nullable
    public Cursor getWrappedCursor() {
        // Always the base of the deepest CachedCursor, so calls skip any CachedCursor layers in
        // between; may be null.
        return resolveCursor().getBaseCursor();
    }

    @Override
    public boolean isAfterLast() {
        return getWrappedCursor().isAfterLast();
    }

    @Override
    public boolean isBeforeFirst() {
        return getWrappedCursor().isBeforeFirst();
    }

    @Override
    public boolean isClosed() {
        Cursor wrapped = getWrappedCursor();
        // A missing wrapped cursor counts as closed, so the move methods return false instead of
        // throwing.
        return wrapped == null || wrapped.isClosed();
    }

    @Override
    public boolean isFirst() {
        return getWrappedCursor().isFirst();
    }

    @Override
    public boolean isLast() {
        return getWrappedCursor().isLast();
    }

    @Override
    public boolean isNull(int columnIndex) {
        return getWrappedCursor().isNull(columnIndex);
    }

    @Override
    public boolean move(int offset) {
        return !isClosed() && getWrappedCursor().move(offset);
    }

    @Override
    public boolean moveToFirst() {
        return !isClosed() && getWrappedCursor().moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        return !isClosed() && getWrappedCursor().moveToLast();
    }

    @Override
    public boolean moveToNext() {
        return !isClosed() && getWrappedCursor().moveToNext();
    }

    @Override
    public boolean moveToPosition(int position) {
        return !isClosed() && getWrappedCursor().moveToPosition(position);
    }

    @Override
    public boolean moveToPrevious() {
        return !isClosed() && getWrappedCursor().moveToPrevious();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        getWrappedCursor().registerContentObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        getWrappedCursor().registerDataSetObserver(observer);
    }

    @Override
    @Deprecated
    public boolean requery() {
        if (valueCache != null)
            valueCache = new LruCache2<>(valueCacheSize, new CursorAccessor(this, 5));
        return getWrappedCursor().requery();
    }

    @Override
    public Bundle respond(Bundle bundle) {
        return getWrappedCursor().respond(bundle);
    }

    @Override
    public void setExtras(Bundle extras) {
        // A null argument is replaced by an empty Bundle.
        applyExtras(getWrappedCursor(), extras != null ? extras : new Bundle());
    }

    @Override
    public void setNotificationUri(ContentResolver resolver, Uri uri) {
        // The cached uri is suspended before the wrapped cursor receives the new one.
        lazyNotificationUri.suspend();
        getWrappedCursor().setNotificationUri(resolver, uri);
    }

    /**
     * Sets the cached notification uri
     *
     * @param uri notifications uri to return from {@link #getNotificationUri()}
     */
    public void setNotificationUriCache(@NonNull Uri uri) {
        // Sets the value getNotificationUri returns without touching the wrapped cursor.
        lazyNotificationUri.setValue(uri);
    }

    /**
     * Prepopulate the row cache with all the column values to avoid the latter during first access
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    public void cacheAllColumns() {
        if (valueCache == null)
            return;
        Map<Integer, Object> rowCache = valueCache.get(getPosition());
        // A row that already holds any value is left as is, so columns not yet read there stay
        // uncached.
        if (!rowCache.isEmpty())
            return;
        Cursor cursor = getWrappedCursor();
        for (int i = 0, colCnt = getColumnCount(); i < colCnt; i++) {
            Object value = readColumnValue(cursor, i, getType(i));
            rowCache.put(i, value);
        }
    }

    @NonNull
    public CachedCursor enableValueCache(int cursorUpdates) {
        // Only the first call sets the size; later calls keep the existing cache.
        if (valueCache == null) {
            this.valueCacheSize = cursorUpdates;
            this.valueCache = new LruCache2<>(cursorUpdates, new CursorAccessor(this, 5));
        }
        return this;
    }

    @NonNull
    public CachedCursor enableLeakTracking() {
        // The exception records the stack at this call, which finalize logs if the cursor leaks.
        allocationTrace = new IllegalStateException("Cursor created and never closed");
        return this;
    }

    @NonNull
    public CachedCursor buildColumnIndexCache() {
        // Runs only while the map is null or empty. Once a lookup has cached a name, the full
        // build is skipped and columnIndexReady stays false. A duplicated column name keeps its
        // last index.
        if (CollectionUtils.isEmptyMap(columnIndexCache)) {
            enableColumnIndexCache();
            int i = 0;
            for (String name : this.getColumnNames())
                columnIndexCache.put(StringUtils.intern(name), i++);
            columnIndexReady = true;
        }
        return this;
    }

    @Nullable
    public <T> T getExtra(@NonNull String key) {
        return ClassUtils.castOrNull(getExtras().get(key));
    }

    public void removeExtra(@NonNull String key) {
        getExtras().remove(key);
    }

    @Nullable
    public Cursor getWrapped() {
        return getWrappedCursor();
    }

}
