/*
 * Places an ImageView's image with a Matrix rebuilt from another view's matrix.
 * animateViewToMatrix reads translation, rotation and average scale from the given matrix and
 * shifts the translation by the screen distance between the two views. It then rebuilds the matrix
 * through mirrorMatrix, which uses createMatrix, and applies the result to oldView.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.transformation.GeometryUtils;
import com.utils.animations.ViewAnimations;

public class ImageViewMatrixUtils
{
    public static final float SCALE_STEP = 0.1f;

    @NonNull
    private static Matrix createMatrix(float rotation, @Nullable PointF pivot,
                                       float scale, @NonNull PointF translation)
    {
        Matrix matrix = new Matrix();

        // Each post call applies after the previous ones, so points are scaled, then rotated, then
        // translated.
        matrix.postScale(scale, scale);

        if (pivot != null)
        {
            matrix.postRotate(rotation, pivot.x, pivot.y);
        }
        else
        {
            // Without a pivot the rotation is about the origin (0, 0).
            matrix.postRotate(rotation);
        }

        matrix.postTranslate(translation.x, translation.y);

        return matrix;
    }

    @NonNull
    private static Matrix mirrorMatrix(float rotation, @Nullable PointF pivot,
                                       float scale, @NonNull PointF translation)
    {
        Matrix matrix = createMatrix(rotation, pivot, scale, translation);

        // The rotation is read back from the built matrix, and the rebuild uses 2 * rotation minus
        // that value. For example, rotation 30 with a read-back of 10 gives 2 * 30 - 10 = 50,
        // while a read-back equal to rotation leaves the angle unchanged.
        float rot = GeometryUtils.getRotationDegrees(matrix);

        float angle = -rot;

        matrix = createMatrix(2 * rotation + angle, pivot, scale, translation);

        return matrix;
    }

    public static void animateViewToMatrix(@NonNull ImageView newView,
                                                  @NonNull ImageView oldView,
                                                  @NonNull Matrix matrix)
    {
        int[] location = new int[2];

        newView.getLocationOnScreen(location);

        final Point newViewOnScreen = new Point(location[0], location[1]);

        // The location array is reused, so newView's coordinates must be copied into a Point
        // before this call overwrites them.
        oldView.getLocationOnScreen(location);

        final Point oldViewOnScreen = new Point(location[0], location[1]);

        PointF newTranslation = GeometryUtils.getTranslation(matrix);
        float rotation = GeometryUtils.getRotationDegrees(matrix);
        float scale = GeometryUtils.getAverageScale(matrix);

        // Offset from oldView to newView on screen. For example, newView at (100, 200) and oldView
        // at (40, 50) give (60, 150), and added to a matrix translation of (10, 20) the final
        // translation is (70, 170).
        PointF viewOffset = new PointF(newViewOnScreen.x - oldViewOnScreen.x,
                                       newViewOnScreen.y - oldViewOnScreen.y);

        PointF translation = new PointF();
        translation.set(newTranslation);
        translation.offset(viewOffset.x, viewOffset.y);

        matrix = mirrorMatrix(rotation, new PointF(0, 0), scale, translation);

        // An ImageView only applies its image matrix when the scale type is MATRIX, so this is set
        // before the matrix goes on.
        oldView.setScaleType(ImageView.ScaleType.MATRIX);
        ViewAnimations.setImageMatrix(oldView, matrix);
    }
}
