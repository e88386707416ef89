/*
 * Draws an image from a uri onto the canvas of a CanvasOverlayShader, placed by a fit matrix and
 * an optional transform. The bitmap, base matrix and draw matrix are lazy values built by their
 * init methods on first get. setFrameResolution suspends both matrices, setTransformMatrix
 * suspends the draw matrix, and reset and release suspend the bitmap. The bitmap can be loaded
 * early on an executor via preload, or during setup. Until it is computed, drawCanvas sets
 * needUpdate and draws nothing.
 */
package com.talrivel.video.data.models.effects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.shader.CanvasOverlayShader;
import com.talrivel.video.utils.BitmapUtils;
import com.utils.ExtendedMatrix;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.Resolution;
import com.utils.ScaleType;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

public class GlImageOverlayShader extends CanvasOverlayShader {

    private final Uri imageUri;

    private ExtendedMatrix transformMatrix;

    /**
     * Decoding runs in loadInputImage on the first get, which can come from preload, doSetup or
     * drawing.
     */
    private final LazyValue<Bitmap> inputBitmap = LazyValue.of(this::loadInputImage);

    /**
     * Fit of the image into the frame; it depends on the bitmap, the frame resolution and the base
     * scale type.
     */
    protected final LazyValue<Matrix> baseMatrix = LazyValue.of(this::initBaseMatrix);
    /**
     * The base matrix combined with the transform, when one is set.
     */
    protected final LazyValue<Matrix> drawMatrix = LazyValue.of(this::initDrawMatrix);

    public GlImageOverlayShader(@NonNull Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public void preload() {
        // Calls the getter on an executor thread only to start the lazy load; the result is
        // discarded.
        TaskExecutor.getExecutor().execute(this::getInputBitmap);
    }

    protected @NonNull ScaleType getBaseScaleType() {
        return ScaleType.CENTER_INSIDE;
    }

    protected @NonNull Matrix getBaseMatrix() {
        return baseMatrix.get();
    }

    protected @NonNull Matrix getDrawMatrix() {
        return drawMatrix.get();
    }

    protected @NonNull Bitmap getInputBitmap() {
        return inputBitmap.get();
    }

    protected boolean isInputBitmapLoaded() {
        return inputBitmap.isComputed();
    }

    protected @NonNull Matrix initBaseMatrix() {
        final Bitmap inputBitmap = getInputBitmap();
        // An image that failed to decode gives an identity matrix.
        if (inputBitmap == null) {
            return new Matrix();
        }
        final Rect srcRect = new Rect(0, 0, inputBitmap.getWidth(), inputBitmap.getHeight());
        // Maps the full bitmap rectangle into the frame rectangle using the scale type chosen by
        // getBaseScaleType, which is CENTER_INSIDE here.
        return BitmapUtils.createFitMatrix(getFrameResolution().toRect(), srcRect, getBaseScaleType());
    }

    /**
     * With a transform, starts from the base fit, sets the pivot to the frame centre, then applies
     * the transform's scale, rotation and translation in that order. Each step acts on the result
     * of the one before.
     */
    protected @NonNull Matrix initDrawMatrix() {
        final ExtendedMatrix transform = getTransformMatrix();
        if (transform != null) {
            final ExtendedMatrix initialDrawMatrix = new ExtendedMatrix(getBaseMatrix());
            initialDrawMatrix.setPivot(getFrameResolution().getCenter());
            initialDrawMatrix.scaleAt(transform.getScale());
            initialDrawMatrix.postRotate(transform.getRotation());
            initialDrawMatrix.translateBy(transform.getTranslation());
            return initialDrawMatrix;
        }

        return getBaseMatrix();
    }

    @Override
    public void setFrameResolution(@NonNull final Resolution frameResolution) {
        // An equal resolution leaves the matrices untouched. Otherwise both are suspended before
        // super stores the new value.
        if (!ObjectUtils.equalsNullSafe(getFrameResolution(), frameResolution)) {
            baseMatrix.suspend();
            drawMatrix.suspend();
            super.setFrameResolution(frameResolution);
        }
    }

    public @NonNull Uri getImageUri() {
        return imageUri;
    }

    public @Nullable ExtendedMatrix getTransformMatrix() {
        return transformMatrix;
    }

    public void setTransformMatrix(@Nullable final Matrix transformMatrix) {
        if (!ObjectUtils.equalsNullSafe(this.transformMatrix, transformMatrix)) {
            // Null clears the transform, which makes the draw matrix equal to the base matrix.
            this.transformMatrix = ObjectUtils.isNotNull(transformMatrix) ? ExtendedMatrix.wrap(transformMatrix) : null;
            drawMatrix.suspend();
        }
    }

    @Override
    protected void doSetup() {
        super.doSetup();
        getInputBitmap(); // forcing loading on initiating shader
    }

    @Override
    protected void drawCanvas(@NonNull final Canvas canvas) {
        // Checks isComputed first so drawing does not run the decode itself. needUpdate asks for
        // another draw later.
        if (!isInputBitmapLoaded()) {
            needUpdate.set(true);
            return;
        }

        final Bitmap bitmap = getInputBitmap();
        // A failed decode leaves a null bitmap; nothing is drawn and no redraw is requested.
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, getDrawMatrix(), null);
    }

    @Override
    public void reset() {
        releaseBitmap();
        super.reset();
    }

    @Override
    public void release() {
        super.release();
        Log.info(TAG, "release: ", imageUri);
        releaseBitmap();
    }

    private void releaseBitmap() {
        inputBitmap.suspend();
    }

    private static @Nullable Bitmap getBitmap(@NonNull final Uri imageUri, @NonNull final Resolution frameResolution) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height with 4 bytes per pixel and alpha; a
        // 4000x3000 image loads as 1000x750.
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapUtils.loadBitmap(imageUri, options);
    }

    /**
     * Loads the input image for ShaderMatrixCall.
     */
    static @Nullable Bitmap prepareShader(@NonNull GlImageOverlayShader shader) {
        return shader.loadInputImage();
    }

    /**
     * Supplier behind inputBitmap. On success it calls onInputBitmapLoaded before returning, on
     * whichever thread triggered the load.
     */
    private @Nullable Bitmap loadInputImage() {
        final Bitmap bitmap = getBitmap(getImageUri(), getFrameResolution());
        if (ObjectUtils.isNotNull(bitmap)) {
            onInputBitmapLoaded(bitmap);
        }
        return bitmap;
    }

    /**
     * Hook with an empty body here. It runs inside the lazy load, possibly off the drawing thread.
     */
    protected void onInputBitmapLoaded(@NonNull final Bitmap inputBitmap) {

    }
}
