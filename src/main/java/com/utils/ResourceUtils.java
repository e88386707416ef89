package com.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.BoolRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.utils.executor.LruCache2;

/**
 * Reads the app's resources. Resource names are looked up through two caches: findById gives the
 * full name ("package:type/entry") of an id, findByName the id of such a name, 0 when unknown.
 */
public final class ResourceUtils {
    private static final LruCache2<Integer, String> namesById = new LruCache2<>(new FunctionDispatcher(5));
    private static final LruCache2<String, Integer> idsByName = new LruCache2<>(new FunctionDispatcher(6));

    private ResourceUtils() {
    }

    @NonNull
    public static Resources getResources() {
        return AndroidUtils.getResources2();
    }

    @NonNull
    public static String getString(@StringRes int id) {
        return AndroidUtils.getStringById(id);
    }

    @NonNull
    public static String getString(@StringRes int id, Object... args) {
        return getResources().getString(id, args);
    }

    public static float getDimension(@DimenRes int id) {
        return getResources().getDimension(id);
    }

    public static int getDimensionPixelSize(@DimenRes int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static int getDimensionPixelSize(@NonNull Context context, @DimenRes int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    @ColorInt
    public static int getColor(@NonNull Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public static boolean getBoolean(@BoolRes int id) {
        return getResources().getBoolean(id);
    }

    /**
     * 0 when the app has no string of that name.
     */
    public static int getStringResId(@NonNull String name) {
        return getResources().getIdentifier(name, "string", AndroidUtils.getPackageName2());
    }

    /**
     * Resource ids are never 0 and carry a package byte; a negative or zero value is no id.
     */
    public static boolean isValidResId(int id) {
        return id != 0 && (id >>> 24) != 0;
    }

    @Nullable
    public static String loadById(@NonNull Integer id) {
        try {
            return getResources().getResourceName(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @NonNull
    public static Integer loadByName(@NonNull String name) {
        return getResources().getIdentifier(name, null, null);
    }

    @Nullable
    public static String findById(@NonNull Integer id) {
        return namesById.get(id);
    }

    @NonNull
    public static Integer findByName(@NonNull String name) {
        return idsByName.get(name);
    }

    /**
     * The id in hex followed by its resource name, as used in log lines.
     */
    @NonNull
    public static String formatResource(@NonNull Integer id) {
        return StringUtils.concatObjects("0x", Integer.toHexString(id), " (", findById(id), ")");
    }
}
