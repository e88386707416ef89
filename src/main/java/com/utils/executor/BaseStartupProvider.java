/*
 * Base ContentProvider that exists to run a subclass's initialize() when Android creates providers
 * during process startup. It serves no data: delete and update return 0, and getType, insert and
 * query return null.
 */
package com.utils.executor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseStartupProvider extends ContentProvider {

    protected abstract void initialize();

    @Override
    public boolean onCreate() {
        // onCreate runs on the main thread while the app process starts, so time spent in
        // initialize() delays startup.
        initialize();
        // Returning true tells the system the provider loaded successfully.
        return true;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }


    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }


    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
            @Nullable String[] selectionArgs) {
        return 0;
    }
}
