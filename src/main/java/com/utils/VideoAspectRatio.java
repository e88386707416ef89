/*
 * Lists three fixed aspect ratios and maps each to a float ratio, a "w:h" dimension string and a
 * ScaleType. The float ratio and toString are computed from the two scale fields, while the other
 * two mappings are explicit switches.
 */
package com.utils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Standard video aspect ratios.
 */
@Keep
public enum VideoAspectRatio {
    ASPECT_RATIO_1x1(1, 1),
    ASPECT_RATIO_16x9(16, 9),
    ASPECT_RATIO_9x16(9, 16);

    int wScale;
    int hScale;

    VideoAspectRatio(int wScale, int hScale) {
        this.wScale = wScale;
        this.hScale = hScale;
    }

    public float getAspectRatio() {
        // 16:9 gives 16/9 ≈ 1.778 and 9:16 gives 0.5625.
        return (float)wScale / hScale;
    }

    @NonNull
    public String toDimensionRatio() {
        switch (this) {
            case ASPECT_RATIO_1x1: return "1:1";
            case ASPECT_RATIO_16x9: return "16:9";
            case ASPECT_RATIO_9x16: return "9:16";
            // Every constant has a case, so this default, like the one in toScaleType, runs only
            // if a constant is added without one.
            default:
                throw new IllegalStateException("Unknown VideoAspectRatio value: " + name());
        }
    }

    @NonNull
    public ScaleType toScaleType() {
        switch (this) {
            case ASPECT_RATIO_1x1: return ScaleType.CENTER_INSIDE;
            case ASPECT_RATIO_16x9: return ScaleType.FIT_WIDTH;
            case ASPECT_RATIO_9x16: return ScaleType.FIT_HEIGHT;
            default:
                return ScaleType.CENTER_CROP;
        }
    }

    @Override
    @NonNull
    public String toString() {
        return wScale + ":" + hScale;
    }
}
