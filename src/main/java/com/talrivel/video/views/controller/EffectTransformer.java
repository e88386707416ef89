/*
 * Builds an image matrix for an effect shown in an image view, applies it, then hands the view to
 * a touch controller. applyAnimated runs transform with applyMatrices as its callback. Without
 * animation the computed matrix is set at once; with animation the work goes through
 * TaskExecutor.dispatchWhenMeasured, then a posted task that animates toward the matrix.
 * computeMatrix derives the target from the view's current matrix and the effect's layout type.
 * applyMatrices then creates or rebases the touch controller and fires whichever of the ready or
 * applied callbacks is set.
 */
package com.talrivel.video.views.controller;

import reactive.BiConsumer;
import reactive.Consumer;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SizeF;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.data.models.effects.ImageEffectWrapper;
import com.talrivel.video.transformation.GeometryUtils;
import com.talrivel.video.transformation.LayoutMatrices;
import com.talrivel.video.views.AniScaleImageView;
import com.utils.LayoutType;
import com.utils.animations.ViewAnimations;
import com.utils.executor.TaskExecutor;

public class EffectTransformer {
    @NonNull
    private final AniScaleImageView imageView;
    @NonNull
    private final ImageEffectWrapper effectWrapper;
    @Nullable
    MatrixTouchController touchController;
    @Nullable
    private Matrix matrix;
    @Nullable
    private MatrixTouchController.TransformListener transformListener;
    @Nullable
    private Consumer<MatrixTouchController> onReady;
    @Nullable
    private BiConsumer<Matrix, MatrixTouchController> onApplied;

    EffectTransformer(@NonNull AniScaleImageView imageView, @NonNull ImageEffectWrapper effectWrapper) {
        this.imageView = imageView;
        this.effectWrapper = effectWrapper;
    }

    public static Consumer<Matrix> wrapConsumer(AniScaleImageView.MatrixListener listener) {
        return listener::onMatrixChanged;
    }

    public static void runMatrixCallback(BiConsumer<Matrix, Matrix> callback, Matrix start, Matrix end) {
        callback.accept(start, end);
    }

    /**
     * Without animation the start is copied before setImageMatrix changes the view, so the
     * consumer gets the old matrix first and the new one second; with animation animateTransform
     * computes both later.
     */
    private void transform(@NonNull AniScaleImageView imageView, @NonNull ImageEffectWrapper effectWrapper, @Nullable Matrix imageMatrix, @Nullable BiConsumer<Matrix, Matrix> consumer, boolean anim) {
        if (anim)
            TaskExecutor.dispatchWhenMeasured(imageView, (view, skipped) -> scheduleTransform(imageView, effectWrapper, imageMatrix, consumer, view, skipped));
        else {
            Matrix startMatrix = new Matrix(imageView.getImageMatrix());
            Matrix endMatrix = computeMatrix(imageView, effectWrapper, imageMatrix);
            imageView.setImageMatrix(endMatrix);
            if (consumer != null)
                runMatrixCallback(consumer, startMatrix, endMatrix);
        }
    }

    /**
     * Passes the view's matrix listener, wrapped as a consumer, when one is set; on completion the
     * consumer receives the start captured here and the matrix the animation reports.
     */
    public void animateTransform(@NonNull AniScaleImageView imageView, @NonNull ImageEffectWrapper effectWrapper, @Nullable Matrix imageMatrix, @Nullable BiConsumer<Matrix, Matrix> consumer) {
        Matrix startMatrix = new Matrix(imageView.getImageMatrix());
        Matrix endMatrix = computeMatrix(imageView, effectWrapper, imageMatrix);
        ViewAnimations.animateImageMatrix(imageView, endMatrix, 100, TaskExecutor.mapNullable(imageView.getMatrixListener(), EffectTransformer::wrapConsumer), consumer != null ? end -> runMatrixCallback(consumer, startMatrix, end) : null);
    }

    /**
     * Besides computing the target, this switches the view to MATRIX scale type, so the view stops
     * applying its own scaling.
     */
    @NonNull
    private Matrix computeMatrix(@NonNull AniScaleImageView imageView, @NonNull ImageEffectWrapper effectWrapper, @Nullable Matrix imageMatrix) {
        SizeF intrinsic = imageView.getIntrinsicSize();
        Matrix matrix = new Matrix(imageView.getImageMatrix());
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // A null matrix means first load: the effect's initial transformation is recorded from the
        // current view matrix, and the effect's own scale and translation are applied.
        boolean onLoad = imageMatrix == null;
        Matrix result;
        if (onLoad)
            effectWrapper.saveInitTransformation(imageView.getViewSize(), intrinsic, matrix);
        if (effectWrapper.getLayoutType() == LayoutType.CUSTOM) {
            SizeF viewSize = imageView.getViewSize();
            // On first load the effect's scale multiplies the matrix's average scale, e.g. effect
            // scale 2 with average 0.5 gives 1; later calls keep the average as is. On load this
            // scaled matrix is replaced just below.
            float scale = onLoad? effectWrapper.getEffect().getScale() * GeometryUtils.getAverageScale(matrix):
                    GeometryUtils.getAverageScale(matrix);
            result = new Matrix();
            result.postScale(scale, scale);
            float rotation = effectWrapper.getEffect().getFullRotationAngleInDegrees();
            if (onLoad) {
                result = LayoutMatrices.fromEffect(effectWrapper.getEffect(), imageView.getViewSize(), intrinsic, matrix);
            } else {
                // The image is scaled, centred in the view and rotated about its own centre; e.g.
                // intrinsic 200x100 at scale 2 in a 1000x600 view gives 400x200, dx 300, dy 200
                // and pivot (500, 300).
                RectF scaledRect = new RectF(0, 0, intrinsic.getWidth() * scale, intrinsic.getHeight() * scale);
                float dx = (viewSize.getWidth() - scaledRect.width())/2,
                    dy = (viewSize.getHeight() - scaledRect.height())/2;
                result.postTranslate(dx, dy);
                result.postRotate(rotation,  scaledRect.width() / 2 + dx, scaledRect.height() / 2 + dy);
            }
        } else {
            // Non-custom layouts build from the current view matrix on load or from the supplied
            // matrix otherwise. Only on load is the effect's real translation for the view size
            // added afterwards.
            result = LayoutMatrices.fromEffect(effectWrapper.getEffect(), imageView.getViewSize(), intrinsic, onLoad ? matrix : imageMatrix);
            if (onLoad) {
                PointF translation = effectWrapper.getEffect().getRealTranslation(imageView.getViewSize());
                result.postTranslate(translation.x, translation.y);
            }
        }
        return result;
    }

    public void invokeReady(Consumer<MatrixTouchController> consumer) {
        consumer.accept(touchController);
    }

    public void invokeApplied(Matrix imageMatrix, BiConsumer<Matrix, MatrixTouchController> consumer) {
        consumer.accept(new Matrix(imageMatrix), touchController);
    }

    public static void setMatrices(EffectTransformer transformer, Matrix imageMatrix, Matrix baseMatrix) {
        transformer.applyMatrices(imageMatrix, baseMatrix);
    }

    /**
     * An existing controller keeps its listener and only has its base reset; a new one is attached
     * with the pending transform listener. A listener set after the first apply therefore reaches
     * only a controller created later.
     */
    private void applyMatrices(Matrix imageMatrix, Matrix baseMatrix) {
        if (touchController != null) {
            touchController.setBaseMatrix(baseMatrix);
        } else {
            touchController = MatrixTouchController.attach(imageView, baseMatrix);
            touchController.setListener(transformListener);
        }
        // The ready consumer gets the controller and the applied consumer a copy of the first
        // matrix. The listener is then told the controller's current matrix so observers start
        // from the applied state.
        TaskExecutor.consumeIfNonNull(onReady, this::invokeReady);
        TaskExecutor.consumeIfNonNull(onApplied, s -> invokeApplied(imageMatrix, s));
        if (touchController.getListener() != null && touchController.getImageMatrix() != null)
            touchController.getListener().onMatrixChanged(touchController.getImageMatrix());
    }

    /**
     * When skipped is true the animation is posted with no delay; otherwise 100 is passed as the
     * post delay.
     */
    private void scheduleTransform(AniScaleImageView view, ImageEffectWrapper wrapper,
                                   Matrix controllerMatrix, BiConsumer<Matrix, Matrix> listener, View decoration, boolean skipped) {
        TaskExecutor.postDelayedAndGetTask(() -> animateTransform(view, wrapper, controllerMatrix, listener),
                skipped? 0L : 100L);
    }

    /**
     * Takes the animated path.
     */
    public void applyNow() {
        applyAnimated(true);
    }

    public void applyAnimated(boolean animated) {
        // Passes the stored matrix, which stays null unless setMatrix supplied one; a null makes
        // computeMatrix treat the call as a first load.
        transform(imageView, effectWrapper, matrix, this::applyMatrices, animated);
    }

    public EffectTransformer setMatrix(@Nullable Matrix imageMatrix) {
        this.matrix = imageMatrix;
        return this;
    }

    /**
     * Setting the applied callback clears the ready one and vice versa, so applyMatrices fires at
     * most one of them.
     */
    public EffectTransformer setOnApplied(@Nullable BiConsumer<Matrix, MatrixTouchController> onApplied) {
        this.onReady = null;
        this.onApplied = onApplied;
        return this;
    }

    public EffectTransformer setOnReady(@Nullable Consumer<MatrixTouchController> onReady) {
        this.onReady = onReady;
        this.onApplied = null;
        return this;
    }

    public EffectTransformer setTransformListener(@Nullable MatrixTouchController.TransformListener listener) {
        this.transformListener = listener;
        return this;
    }

    public EffectTransformer setTouchController(@Nullable MatrixTouchController touchController) {
        this.touchController = touchController;
        return this;
    }
}
