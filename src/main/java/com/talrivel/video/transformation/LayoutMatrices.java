/*
 * Builds a Matrix that scales, centres and rotates content of targetSize inside a frame of
 * sourceSize, in fit, fill or custom mode. createLayoutMatrix, fromTransform and fromEffect all
 * end in buildLayoutMatrix. fromTransform reads the average scale, rotation and translation out of
 * a transform matrix, and fromEffect takes that matrix and the layout from an effect.
 * transformRect gives the axis-aligned bounds of a scaled and rotated rect, and those bounds drive
 * each scale choice.
 */
package com.talrivel.video.transformation;

import static com.talrivel.video.transformation.GeometryUtils.getAverageScale;
import static com.talrivel.video.transformation.GeometryUtils.getRotationDegrees;
import static com.talrivel.video.transformation.GeometryUtils.getTranslation;
import static com.talrivel.video.transformation.GeometryUtils.scalePoint;
import static com.talrivel.video.transformation.GeometryUtils.scaleRect;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.data.models.effects.ImageTransformEffect;
import com.utils.LayoutType;

@Deprecated
public class LayoutMatrices {

    public static @NonNull Matrix createLayoutMatrix(@NonNull LayoutType layoutType,
                                                     @NonNull SizeF sourceSize,
                                                     @NonNull SizeF targetSize,
                                                     @Nullable Matrix originalMatrix) {

        // Scale 1, zero translation and 0 degrees, so only the layout mode and originalMatrix
        // shape the result.
        return buildLayoutMatrix(1f, new PointF(0, 0), 0f, layoutType, sourceSize, targetSize, originalMatrix);
    }

    public static @NonNull Matrix fromTransform(@NonNull Matrix transformMatrix,
                                                @NonNull LayoutType layoutType,
                                                @NonNull SizeF sourceSize,
                                                @NonNull SizeF targetSize,
                                                @Nullable Matrix originalMatrix) {
        // The translation is multiplied by the frame size, so it is read as a fraction: (0.1, 0.2)
        // in a 1000x500 frame gives (100, 100).
        return buildLayoutMatrix(
                getAverageScale(transformMatrix),
                scalePoint(sourceSize, getTranslation(transformMatrix)),
                getRotationDegrees(transformMatrix),
                layoutType,
                sourceSize,
                targetSize,
                originalMatrix);
    }

    public static @NonNull Matrix fromEffect(@NonNull ImageTransformEffect effect,
                                             @NonNull SizeF sourceSize,
                                             @NonNull SizeF targetSize,
                                             @Nullable Matrix originalMatrix) {
        return fromTransform(effect.getTransformMatrix(), effect.getLayoutType(),
                sourceSize, targetSize, originalMatrix);
    }

    /**
     * Rotates about the origin and then moves to (left, top). For example, 100x50 at scale 1 and
     * 90 degrees bounds to (-50, 0, 0, 100), which is 50 wide and 100 tall, before the move.
     */
    private static @NonNull RectF transformBounds(float left, float top,
                                                 float width, float height,
                                                 float scale, float deg) {
        float[] coords = RectGeometry.getCornerCoords(new RectF(0, 0, width, height));
        float[] dst = new float[8];
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        m.postRotate(deg);
        m.postTranslate(left, top);
        m.mapPoints(dst, coords);
        return RectGeometry.getBoundingRect(dst);
    }

    public static @NonNull RectF transformRect(@NonNull RectF rect, float scale, float deg) {
        return transformBounds(rect.left, rect.top, rect.width(), rect.height(), scale, deg);
    }

    private static @NonNull Matrix buildLayoutMatrix(float scale, @NonNull PointF translation, float degrees,
                                                     @NonNull LayoutType layoutType,
                                                     @NonNull SizeF sourceSize,
                                                     @NonNull SizeF targetSize,
                                                     @Nullable Matrix originalMatrix) {
        // Target rect.
        RectF targetRect = new RectF(0,0, sourceSize.getWidth(), sourceSize.getHeight());
        // Corresponding rect.
        RectF contentRect = new RectF(0, 0, targetSize.getWidth(), targetSize.getHeight());
        float initialScale = 1;
        RectF initialRect = new RectF(targetRect);
        // Without originalMatrix the starting rect is the frame itself. With one, it is the
        // content size times the original average scale, placed at the original translation.
        if (originalMatrix != null) {
            initialScale = getAverageScale(originalMatrix);
            PointF offset = getTranslation(originalMatrix);
            initialRect = new RectF(
                    offset.x,
                    offset.y,
                    offset.x + initialScale * targetSize.getWidth(),
                    offset.y + initialScale * targetSize.getHeight());
        }
        float lrRatio = targetRect.width() / initialRect.width();
        float tbRatio = targetRect.height() / initialRect.height();
        // The smaller ratio makes the starting rect fit the frame: a 2000x2000 rect in a 1000x500
        // frame gives 0.5 and 0.25, so 0.25.
        float outerScale = Math.min(lrRatio, tbRatio);
        float innerScale;
        switch (layoutType) {
            case FIT:
                RectF scaledRect = transformRect(initialRect, outerScale, degrees);
                float targetAspect = sourceSize.getWidth() / sourceSize.getHeight();
                float scaledRectAspect = scaledRect.width() / scaledRect.height();
                // A frame wider than the rotated box means height limits the fit. A 2:1 frame and
                // a 1:1 box give frame height over box height.
                if (targetAspect > scaledRectAspect) {
                    innerScale = sourceSize.getHeight() / scaledRect.height();
                } else {
                    innerScale = sourceSize.getWidth() / scaledRect.width();
                }
                // The final uniform scale is the product of the original scale, the caller's
                // scale, the outer fit and the fit to the frame.
                innerScale = initialScale * scale * outerScale * innerScale;
                break;
            // По-умолчанию используем то же положение, что и для fill.
            case DEFAULT:
            case FILL:
                // Math.round(degrees / 90f) * 90f, e.g. 100 gives 90.
                float snappedDegrees = Math.round(degrees / 90f) * 90f;
                // The snapped angle keeps this first box axis-aligned to the frame before the real
                // angle is considered.
                scaledRect = transformRect(initialRect, outerScale, snappedDegrees);
                float widthFactor = sourceSize.getWidth() / scaledRect.width();
                float heightFactor = sourceSize.getHeight() / scaledRect.height();
                float scaleRatio = sourceSize.getWidth() / sourceSize.getHeight();
                float fillRectRatio = scaledRect.width() / scaledRect.height();
                float minScale;
                // Taking the width factor when the frame is relatively wider makes the box's
                // height overflow, so the box covers the frame.
                if (scaleRatio > fillRectRatio) minScale = widthFactor;
                else minScale = heightFactor;
                // Applies minScale and the snapped angle again to the already rotated box.
                scaledRect = transformRect(scaledRect, minScale, snappedDegrees);
                RectF totalRect = transformRect(targetRect, 1, degrees);
                float[] snappedRectSides = RectGeometry.getSideLengths(RectGeometry.getCornerCoords(scaledRect));
                float widthFill = totalRect.width() / snappedRectSides[0];
                float heightFill = totalRect.height() / snappedRectSides[1];
                // The frame's bounds at the true angle must fit inside the box on both axes, so
                // the larger ratio wins: 1200x900 against 1000x1000 gives 1.2.
                float smartFillScale = Math.max(widthFill, heightFill);
                innerScale = initialScale * scale * outerScale * minScale * smartFillScale;
                break;
            case CUSTOM:
                // Custom placement skips all frame fitting.
                innerScale = initialScale * scale;
                break;
            default:
                // Reached only for a LayoutType constant not listed in the cases above.
                throw new IllegalStateException("Unknown layout type: " + layoutType.name());
        }
        Matrix layoutMatrix = new Matrix();
        layoutMatrix.postScale(innerScale, innerScale);
        // Moves the content to the rotated starting rect's top-left plus the translation, and
        // rotates about that same point, so the pivot stays where the content is placed.
        if (layoutType == LayoutType.CUSTOM) {
            RectF transformedRect = transformRect(initialRect, 1, degrees);
            layoutMatrix.postTranslate(
                    transformedRect.left + translation.x,
                    transformedRect.top + translation.y);
            layoutMatrix.postRotate(degrees,
                    transformedRect.left + translation.x,
                    transformedRect.top + translation.y);
        } else {
            RectF scaledRect = scaleRect(contentRect, innerScale);
            // Centres the scaled content: a 1000 frame and 800 content give dx = 100.
            float dx = (targetRect.width() - scaledRect.width()) / 2;
            float dy = (targetRect.height() - scaledRect.height()) / 2;
            scaledRect.offset(dx, dy);
            layoutMatrix.postTranslate(dx, dy);
            // Rotating about the centred content's own centre turns it in place, without moving it
            // off centre.
            layoutMatrix.postRotate(degrees, scaledRect.centerX(), scaledRect.centerY());
            PointF scaledTranslation = translation;
            // Applied after the rotation, so the caller's offset moves the content along the
            // frame's axes in pixels.
            layoutMatrix.postTranslate(scaledTranslation.x, scaledTranslation.y);
        }
        return layoutMatrix;
    }
}
