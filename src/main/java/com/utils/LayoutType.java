/*
 * Layout modes that map to a ScaleType. DEFAULT has no mapping of its own and returns the caller's
 * fallback.
 */
package com.utils;

import androidx.annotation.NonNull;

public enum LayoutType {
    DEFAULT,
    FIT,
    FILL,
    CUSTOM;

    @NonNull
    public ScaleType toScaleType(@NonNull ScaleType def) {
        switch (this) {
            case FIT:
                return ScaleType.CENTER_INSIDE;
            case FILL:
                return ScaleType.CENTER_FILL;
            case CUSTOM:
                return ScaleType.CENTER_CROP;
            default:
                return def;
        }
    }

}
