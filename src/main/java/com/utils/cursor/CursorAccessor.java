package com.utils.cursor;

import reactive.Function;

/**
 * Reads a value of the given kind for a column index from a {@link CachedCursor};
 * kind 5 creates an empty row map for the value cache.
 */
public final class CursorAccessor implements Function {

    public final int kind;
    public final CachedCursor cursor;

    public CursorAccessor(CachedCursor cursor, int kind) {
        this.kind = kind;
        this.cursor = cursor;
    }

    /**
     * Kinds 0 to 4 read short, long, String, float and int straight from the wrapped cursor,
     * bypassing the value cache. For these kinds t must be a non-null Integer column index.
     */
    @Override
    public final Object apply(final Object t) {
        int kind = this.kind;
        CachedCursor cursor = this.cursor;
        switch (kind) {
            case 0:
                return CachedCursor.readShort(cursor, (Integer) t);
            case 1:
                return CachedCursor.readLong(cursor, (Integer) t);
            case 2:
                return CachedCursor.readString(cursor, (Integer) t);
            case 3:
                return CachedCursor.readFloat(cursor, (Integer) t);
            case 4:
                return CachedCursor.readInt(cursor, (Integer) t);
            // Every kind outside 0 to 4 creates an empty row map, and the argument goes unused.
            default:
                return CachedCursor.newRowCache(cursor, (Integer) t);
        }
    }

}
