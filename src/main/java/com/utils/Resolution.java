/*
 * Holds a pixel size with a rotation in degrees, all in final fields. Every getter and conversion
 * reports the rotated size, swapping width and height only when the rotation is exactly 90 or 270.
 * Equality and hashing use the raw width, height and rotation together.
 */
package com.utils;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SizeF;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class Resolution implements Serializable {
    public static Resolution UNIT = new Resolution(1, 1);

    private final int width;
    private final int height;
    private final int rotation;

    public Resolution(int width, int height) {
        this(width, height, 0);
    }

    /**
     * @param width The un-rotated width
     * @param height The un-rotated height.
     * @param rotation The rotation, in degrees. At 90 or 270 the width and height are swapped.
     */
    public Resolution(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /**
     * Compares stored values, not the rotated view: 1920x1080 at 90 and 1080x1920 at 0 report the
     * same rotated size but are not equal.
     */
    public static Boolean areEqual(Resolution res1, Resolution res2) {
        return isIdentical(res1, res2);
    }

    private static Boolean isIdentical(Resolution res1, Resolution res2) {
        return res1.width == res2.width && res1.height == res2.height && res1.rotation == res2.rotation;
    }

    /**
     * Uses the rotated size, so 1920x1080 at 90 gives 1080/1920 = 0.5625; a zero rotated height
     * yields a float infinity or NaN rather than an exception.
     */
    public float getAspectRatio() {
        return (float)getRotatedWidth() / getRotatedHeight();
    }

    @NonNull
    public PointF getCenter() {
        return new PointF((float)getRotatedWidth() / 2, (float)getRotatedHeight() / 2);
    }

    /**
     * if source is at 90 or 270 rotation then the height is really the width and vice versa
     */
    public int getRotatedHeight() {
        return rotation == 90 || rotation == 270 ? width : height;
    }

    public boolean isPortrait() {
        return getRotatedHeight() > getRotatedWidth();
    }

    @Override
    public boolean equals(Object obj) {
        return ObjectUtils.equalsWith(this, obj, Resolution::areEqual);
    }

    @NonNull
    public Rect toRect() {
        return new Rect(0, 0, getRotatedWidth(), getRotatedHeight());
    }

    @NonNull
    public SizeF toSizeF() {
        return new SizeF(getRotatedWidth(), getRotatedHeight());
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that areEqual compares, which keeps equals and hashCode
        // consistent.
        return ObjectUtils.hashInt(width, height, rotation);
    }

    public int getRotatedWidth() {
        return rotation == 90 || rotation == 270 ? height : width;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the rotated size and leaves the rotation out.
        return ToStringHelper.ofClass(Resolution.class)
                .add("width", getRotatedWidth())
                .add("height", getRotatedHeight())
                .toString();
    }
}
