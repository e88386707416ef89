/*
 * Copies a MediaFormat by reading its private mMap field through reflection and putting every
 * entry into the map of a fresh MediaFormat.
 */
package com.utils;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.utils.executor.LazyValue;

import java.lang.reflect.Field;
import java.util.Map;

public class MediaFormatCopier {

    private final static String TAG = Log.getClassTag(MediaFormatCopier.class);
    /**
     * Holds the reflective lookup of mMap used by copyFormat. getMapField calls findMapField
     * directly instead.
     */
    private final static LazyValue<Field> mMapField;

    static {
        mMapField = LazyValue.of(MediaFormatCopier::findMapField);
    }

    public static Field getMapField() {

        return findMapField();
    }

    public static @NonNull MediaFormat copyFormat(@NonNull MediaFormat original) {
        try {
            Field mapField = mMapField.get();

            Map<String, Object> mapCopy = ClassUtils.castUnchecked(mapField.get(original));
            MediaFormat copy = new MediaFormat();
            Map<String, Object> destinationMap = ClassUtils.castUnchecked(mapField.get(copy));
            // The copy is shallow: values are shared references, not cloned.
            destinationMap.putAll(mapCopy);
            return copy;
        } catch (Throwable e) {
            Log.error(TAG, e);
            throw new IllegalStateException(e);
        }
    }

    private static Field findMapField() {
            return ClassUtils.findField(MediaFormat.class, "mMap");
    }

}
