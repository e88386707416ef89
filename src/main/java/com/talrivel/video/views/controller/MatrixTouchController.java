/*
 * Turns drag and pinch gestures on an image view into changes of the view's image matrix,
 * optionally keeping the image inside or covering the view. attach installs a touch listener that
 * records the midpoint of the first two pointers and feeds each event to a gesture detector and a
 * scale detector. It then writes imageMatrix to the view. Scrolls post a translation, clamped by
 * clampTranslation unless the layout is CUSTOM, while scale gestures post a scale about the
 * recorded midpoint. baseMatrix is synced to imageMatrix at gesture start and after each step, and
 * a listener hears each change; setLayout supplies the view bounds that clamping and
 * isWithinLimits need.
 */
package com.talrivel.video.views.controller;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.SizeF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.data.models.effects.ImageEffectWrapper;
import com.talrivel.video.transformation.BoundsRect;
import com.talrivel.video.transformation.GeometryUtils;
import com.talrivel.video.transformation.Quad;
import com.talrivel.video.transformation.RectGeometry;
import com.talrivel.video.views.AniScaleImageView;
import com.utils.LayoutType;
import com.utils.executor.TaskExecutor;

public class MatrixTouchController {
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // With two or more pointers the focus is the midpoint of the first two; with one
            // pointer the last focus is kept, and only the scale listener reads it.
            int touchCount = event.getPointerCount();
            if (touchCount > 1) {
                focusX = (event.getX(0) + event.getX(1)) / 2;
                focusY = (event.getY(0) + event.getY(1)) / 2;
            }
            gestureDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
            // The matrix is written to the view after every event, whether or not a detector
            // changed it, and the event is always reported as consumed.
            applyMatrix();
            return true;
        }
    };
    private final GestureDetector gestureDetector;
    @NonNull
    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    @Nullable
    protected BoundsRect imageBounds;
    @Nullable
    private TransformListener listener;
    @Nullable
    private BoundsRect viewBounds;
    private LayoutType layoutType = LayoutType.CUSTOM;
    private Matrix imageMatrix;
    private Matrix baseMatrix;
    private float focusY;
    private float focusX;

    private MatrixTouchController(@NonNull ImageView imageView, @NonNull Matrix startMatrix) {
        this.imageView = imageView;
        // Both fields start as the caller's matrix object and gestures mutate it in place, so that
        // matrix changes too until setBaseMatrix replaces the fields with copies.
        this.baseMatrix = this.imageMatrix = startMatrix;
        // Bounds come from the drawable's intrinsic size, or a default BoundsRect when no drawable
        // is set; they are read only here, so a later drawable change is not seen.
        this.imageBounds = TaskExecutor.mapOrDefault(imageView.getDrawable(), MatrixTouchController::drawableBounds, new BoundsRect());
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureListener(), null, true);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleListener());
    }

    public static boolean isFitLayout(LayoutType layoutType) {
        return isFitType(layoutType);
    }

    public static boolean isFillLayout(LayoutType layoutType) {
        return isFillType(layoutType);
    }

    public static EffectTransformer createEffectTransformer(@NonNull AniScaleImageView imageView, @NonNull ImageEffectWrapper effectWrapper) {
        return new EffectTransformer(imageView, effectWrapper);
    }

    @SuppressLint("ClickableViewAccessibility")
    public static MatrixTouchController attach(@NonNull ImageView imageView, @NonNull Matrix startMatrix) {
        MatrixTouchController controller = new MatrixTouchController(imageView, startMatrix);
        imageView.setOnTouchListener(controller.touchListener);
        return controller;
    }

    /**
     * Stores two separate copies, so later gestures do not alter the caller's matrix and the two
     * fields no longer share one object.
     */
    public void setBaseMatrix(@NonNull Matrix matrix) {
        imageMatrix = new Matrix(matrix);
        baseMatrix = new Matrix(matrix);
    }

    /**
     * A null viewSize leaves viewBounds null, which turns clamping and limit checks off. Returns
     * whether the current matrix already satisfies the new layout.
     */
    public boolean setLayout(@NonNull LayoutType layoutType, @Nullable SizeF viewSize) {
        this.viewBounds = TaskExecutor.mapNullable(viewSize, MatrixTouchController::sizeBounds);
        this.layoutType = layoutType;
        return isWithinLimits();
    }

    public static BoundsRect drawableBounds(Drawable drawable) {
        return intrinsicBounds(drawable);
    }

    /**
     * FILL subtracts the translation from the quad centre and FIT adds it; e.g. centre (50, 50)
     * with translation (10, -5) gives (40, 55) here and (60, 45) in fitOffset.
     */
    public static PointF fillOffset(Quad imageQuad, PointF translation) {
        return computeFillOffset(imageQuad, translation);
    }

    public static PointF fitOffset(Quad viewQuad, PointF translation) {
        return computeFitOffset(viewQuad, translation);
    }

    public static BoundsRect sizeBounds(SizeF size) {
        return sizeToBounds(size);
    }

    public void setListener(@Nullable TransformListener listener) {
        this.listener = listener;
    }

    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    @Nullable
    public TransformListener getListener() {
        return listener;
    }

    private static BoundsRect intrinsicBounds(Drawable drawable) {
        return new BoundsRect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    private static BoundsRect sizeToBounds(SizeF size) {
        return new BoundsRect(0, 0, size.getWidth(), size.getHeight());
    }

    private static boolean isFitType(LayoutType layout) {
        return layout == LayoutType.FIT;
    }

    private static PointF computeFitOffset(Quad quad, PointF offset) {
        return GeometryUtils.add(quad.getCenter(), offset);
    }

    private static boolean isFillType(LayoutType layout) {
        return layout == LayoutType.FILL;
    }

    private static PointF computeFillOffset(Quad quad, PointF offset) {
        return GeometryUtils.subtract(quad.getCenter(), offset);
    }

    private void applyMatrix() {
        imageView.setImageMatrix(imageMatrix);
    }

    /**
     * Maps the image's intrinsic rectangle through the current matrix and compares it with the
     * view rectangle. FIT needs the view to contain the image, and FILL needs the image to cover
     * the view. CUSTOM, other layout types, and missing or empty bounds all count as within
     * limits.
     */
    private boolean isWithinLimits() {
        if (layoutType == LayoutType.CUSTOM) return true;
        if (viewBounds == null || viewBounds.isEmpty() || imageBounds == null || imageBounds.isEmpty())
            return true;
        Quad target = imageBounds.toQuad();
        Matrix tempMatrix = new Matrix(imageMatrix);
        target.transform(tempMatrix);
        Quad referenceQuad = viewBounds.toQuad();
        switch (layoutType) {
            case FIT:
                return referenceQuad.containsQuad(target);
            case FILL:
                return target.containsQuad(referenceQuad);
            default:
                return true;
        }
    }

    /**
     * Adjusts the translation in place before it is posted. The base matrix maps the image's
     * corners, and their axis-aligned bounding box becomes the source quad.
     * GeometryUtils.computeLayoutOffset then derives the allowed offset from the view quad, that
     * box and the value the layout selects.
     */
    private void clampTranslation(@NonNull PointF translation) {
        if (layoutType == LayoutType.CUSTOM) return;
        if (viewBounds == null || viewBounds.isEmpty() || imageBounds == null || imageBounds.isEmpty())
            return;
        // In FILL mode a rotation that is not a multiple of 90 degrees blocks any movement
        if (layoutType == LayoutType.FILL && GeometryUtils.getRotationDegrees(baseMatrix) % 90 != 0) {
            translation.set(0, 0);
            return;
        }
        float[] coords = new float[8];
        baseMatrix.mapPoints(coords, RectGeometry.getCornerCoords(new RectF(0, 0,
                imageBounds.width(), imageBounds.height())));
        RectF newBounds = RectGeometry.getBoundingRect(coords);
        PointF[] newCorners = {new PointF(newBounds.left, newBounds.top),
                new PointF(newBounds.right, newBounds.top),
                new PointF(newBounds.right, newBounds.bottom),
                new PointF(newBounds.left, newBounds.bottom)};
        Quad sourceQuad = new Quad(newCorners);
        Quad viewQuad = viewBounds.toQuad();
        // FILL pairs the image box with kind 0 and FIT pairs the view quad with kind 1. Through
        // TransformSupplier, FILL therefore yields the box centre plus the translation, and FIT
        // yields the view centre minus it.
        PointF offset = GeometryUtils.computeLayoutOffset(viewQuad, sourceQuad,
                TaskExecutor.wrapCast(layoutType, PointF.class)
                        .matchPredicate(MatrixTouchController::isFillType)
                        .thenSupply(new TransformSupplier(sourceQuad, translation, 0))
                        .matchPredicate(MatrixTouchController::isFitType)
                        .thenSupply(new TransformSupplier(viewQuad, translation, 1))
                        .get(),
                layoutType
        );
        // Only a non-null offset replaces the translation; otherwise the requested move is kept.
        TaskExecutor.consumeIfNonNull(offset, translation::set);
    }

    public interface TransformListener {
        void onMatrixChanged(@NonNull Matrix newMatrix);

        void onScaling();
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        final PointF translation = new PointF();

        /**
         * Syncs the base to the current matrix at the start of each gesture, so clamping measures
         * from where the image is now.
         */
        @Override
        public boolean onDown(MotionEvent event) {
            boolean handled = super.onDown(event);
            baseMatrix.set(imageMatrix);
            return handled;
        }

        @Override
        public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent,
                                float distanceX, float distanceY) {
            // Scroll distances are previous minus current position, so they are negated to move
            // the image with the finger; a zero move skips clamping and the listener.
            translation.set(-distanceX, -distanceY);
            if (translation.length() > 0) {
                clampTranslation(translation);
                imageMatrix.postTranslate(translation.x, translation.y);
                baseMatrix.set(imageMatrix);
                if (listener != null) listener.onMatrixChanged(imageMatrix);
            }
            return true;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            // Scale factors compound on the live matrix about the pointer midpoint; e.g. two steps
            // of 1.1 give a total of about 1.21.
            imageMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            baseMatrix.set(imageMatrix);
            if (listener != null) {
                listener.onScaling();
                listener.onMatrixChanged(imageMatrix);
            }
            return true;
        }

        /**
         * Syncs the base at the start of a pinch, as onDown does for touches.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            boolean handled = super.onScaleBegin(detector);
            baseMatrix.set(imageMatrix);
            return handled;
        }
    }
}
