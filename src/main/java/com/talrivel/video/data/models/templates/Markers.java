/*
 * Map from marker type keys to lists of times; getMarkersByType turns the enum into its string key
 * and returns null when that key is absent.
 */
package com.talrivel.video.data.models.templates;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

@Keep
public class Markers extends HashMap<String, TimeList> {

    @Keep
    public enum MarkerType {
        END_POINTS("endPoints");

        private final String value;

        MarkerType(@NonNull String value) {
            this.value = value;
        }
        /**
         * Returns the map key for a type, for example "endPoints" for END_POINTS.
         */
        static String getValue(MarkerType status) {
            return status.value;
        }
    }

    @Nullable
    public TimeList getMarkersByType(@NonNull MarkerType type) {
        return get(MarkerType.getValue(type));
    }

}
