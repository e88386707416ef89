/*
 * Writes single typed values to SharedPreferences and logs each real write at DEBUG. For int,
 * boolean, string, long and float values it skips the write when the key already holds an equal
 * value. Every write and removal goes through commitEditor, which applies asynchronously on the
 * main thread and commits synchronously elsewhere.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.executor.TaskExecutor;

import java.util.Set;

@android.annotation.SuppressLint("CommitPrefEdits")
public class PreferencesUtils {

    private static final String TAG = "PreferencesUtils";

    /**
     * The contains check is needed because getInt returns the given default for a missing key:
     * saving 5 to an absent key reads back 5, and without contains the write would be skipped.
     */
    public static void saveInt(@NonNull SharedPreferences sp, @NonNull String key, int value) {
        // Optimization to avoid overwrite saved preferences
        if (sp.contains(key) && value == sp.getInt(key, value)) {
            return;
        }

        Log.debug(TAG, "Save preference: ", key, " = ", value);
        Editor edit = sp.edit().putInt(key, value);
        commitEditor(edit);
    }

    public static void saveBoolean(@NonNull SharedPreferences sp, @NonNull String key, boolean value) {
        // Optimization to avoid overwrite saved preferences
        if (sp.contains(key) && value == sp.getBoolean(key, value)) {
            return;
        }

        Log.debug(TAG, "Save preference: ", key, " = ", value);
        Editor edit = sp.edit().putBoolean(key, value);
        commitEditor(edit);
    }

    @NonNull
    public static SharedPreferences getSharedPreferences2(@NonNull String name) {
        // Opens a private preferences file by name through the application context from
        // AndroidUtils.
        return AndroidUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Writes without comparing against the stored set, so every call leads to a write.
     */
    public static void saveStringSet(@NonNull SharedPreferences sp, @NonNull String key, @Nullable Set<String> values) {
        Editor edit = sp.edit().putStringSet(key, values);
        commitEditor(edit);
    }

    public static void saveString(@NonNull SharedPreferences sp, @NonNull String key, @Nullable String value) {
        // Optimization to avoid overwrite saved preferences
        if (sp.contains(key) && TextUtils.equals(value, sp.getString(key, value))) {
            return;
        }

        Log.debug(TAG, "Save preference: ", key, " = ", value);
        Editor edit = sp.edit().putString(key, value);
        commitEditor(edit);
    }

    public static void saveLong(@NonNull SharedPreferences sp, @NonNull String key, long value) {
        // Optimization to avoid overwrite saved preferences
        if (sp.contains(key) && value == sp.getLong(key, value)) {
            return;
        }

        Log.debug(TAG, "Save preference: ", key, " = ", value);
        Editor edit = sp.edit().putLong(key, value);
        commitEditor(edit);
    }

    public static void saveFloat(@NonNull SharedPreferences sp, @NonNull String key, float value) {
        // Optimization to avoid overwrite saved preferences
        if (sp.contains(key) && value == sp.getFloat(key, value)) {
            return;
        }

        Log.debug(TAG, "Save preference: ", key, " = ", value);
        Editor edit = sp.edit().putFloat(key, value);
        commitEditor(edit);
    }

    /**
     * On the main thread, apply writes to disk in the background without blocking, and a warning
     * is logged; on other threads, commit writes synchronously and its result is not checked.
     */
    private static void commitEditor(@NonNull Editor edit) {
        if (TaskExecutor.isMainThread()) {
            edit.apply();
            Log.warn(TAG, "Save preference from UI thread");
        } else {
            edit.commit();
        }
    }

    public static void removePreference(@NonNull SharedPreferences sp, @NonNull String key) {
        // Only removes a key that is present, so nothing is logged or written for a missing key.
        if (sp.contains(key)) {
            Log.debug(TAG, "Remove preference: ", key);
            commitEditor(sp.edit().remove(key));
        }
    }
}
