package com.utils.cursor;

import reactive.Supplier;

/**
 * Lazy initializer for a {@link CachedCursor}: action 0 resolves the innermost cached cursor,
 * any other action reads the notification uri.
 */
public final class CursorTask implements Supplier {

    public final int action;
    public final CachedCursor cursor;

    public CursorTask(CachedCursor cursor, int action) {
        this.action = action;
        this.cursor = cursor;
    }

    @Override
    public final Object call() {
        int action = this.action;
        CachedCursor cursor = this.cursor;
        switch (action) {
            case 0:
                return CachedCursor.unwrapForCache(cursor);
            // Any action other than 0 comes here. It reads CursorWrapper's own notification uri,
            // because the overridden getter reads the lazy value this task fills and would
            // recurse.
            default:
                return CachedCursor.notificationUriFrom(cursor);
        }
    }

}
