/*
 * An Android Matrix with a stored pivot point that scaleBy, scaleAt and the one-argument
 * postRotate use as their centre. It also has readers that pull rotation, scale and translation
 * out of the nine matrix values. translateBy ignores the pivot.
 */
package com.utils;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.NonNull;

public class ExtendedMatrix extends Matrix {

    /**
     * Live and mutable: getPivot returns this same object, so changing it moves the centre of
     * later operations. An instance built from a Matrix starts with its pivot at (0,0).
     */
    private final PointF pivot = new PointF(0F, 0F);

    public ExtendedMatrix() {
    }

    public ExtendedMatrix(@NonNull Matrix source) {
        super(source);
    }

    public static @NonNull ExtendedMatrix wrap(@NonNull Matrix matrix) {
        if (matrix instanceof ExtendedMatrix) {
            return (ExtendedMatrix) matrix;
        }

        // Only a plain Matrix is copied. An ExtendedMatrix comes back as the same instance, so
        // later changes reach the caller's object.
        return new ExtendedMatrix(matrix);
    }

    public @NonNull PointF getPivot() {
        return pivot;
    }

    public float getRotation() {
        // With rotation θ, m0 = cos θ and m1 = −sin θ, so −atan2(m1, m0) recovers θ. For example,
        // postRotate(90) gives m0 = 0 and m1 = −1, which yields 90 degrees.
        float[] m = getValueArray();

        // Matrix access:
        // [m0 m1 m2]
        // [m3 m4 m5]

        return (float) Math.toDegrees(-Math.atan2(m[1], m[0]));
    }

    public @NonNull PointF getScale() {
        float[] m = getValueArray();

        // Takes the length of each row's first two entries, so rotation cancels out. For example,
        // scale 2 then rotate 90 gives m0 = 0, m1 = −2 and scaleX = 2. Signs are lost, so a
        // mirrored axis reads as positive.
        float scaleX = (float) Math.hypot(m[0], m[1]);
        float scaleY = (float) Math.hypot(m[4], m[3]);

        return new PointF(scaleX, scaleY);
    }

    public @NonNull PointF getTranslation() {
        float[] m = getValueArray();

        return new PointF(m[2], m[5]);
    }

    public @NonNull float[] getValueArray() {
        float[] m = new float[9];
        getValues(m);
        return m;
    }

    public void scaleBy(float scale) {
        postScale(scale, scale, pivot.x, pivot.y);
    }

    public void scaleAt(@NonNull PointF scale) {
        postScale(scale.x, scale.y, pivot.x, pivot.y);
    }

    public void translateBy(@NonNull PointF translation) {
        postTranslate(translation.x, translation.y);
    }

    public void setPivotXY(float pivotX, float pivotY) {
        pivot.set(pivotX, pivotY);
    }

    public void setPivot(@NonNull PointF value) {
        pivot.set(value);
    }

    @Override
    public boolean postRotate(float degrees) {
        return super.postRotate(degrees, pivot.x, pivot.y);
    }

}
