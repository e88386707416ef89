/*
 * Image shader whose fit follows a layout type, FILL by default. When a transform is set, its draw
 * matrix is built by EffectsUtils.getMatrixEffects from the bitmap and frame sizes. Changing the
 * layout type suspends both lazy matrices.
 */
package com.talrivel.video.data.models.effects;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.SizeF;

import androidx.annotation.NonNull;

import com.utils.ExtendedMatrix;
import com.utils.LayoutType;
import com.utils.ScaleType;

public class GlImageShader extends GlImageOverlayShader {

    private LayoutType layoutType = LayoutType.FILL;

    public GlImageShader(@NonNull Uri imageUri) {
        super(imageUri);
    }

    @Override
    protected @NonNull ScaleType getBaseScaleType() {
        // The layout type chooses the scale type, with CENTER_FILL passed as the default argument.
        return getLayoutType().toScaleType(ScaleType.CENTER_FILL);
    }

    @Override
    protected @NonNull Matrix initDrawMatrix() {
        final ExtendedMatrix transform = getTransformMatrix();
        if (transform != null) {
            // Reads the lazy bitmap, so this can run the decode on the calling thread if it has
            // not run yet.
            final Bitmap inputBitmap = getInputBitmap();
            final SizeF baseSize = new SizeF(inputBitmap.getWidth(), inputBitmap.getHeight());
            final SizeF targetSize = getFrameResolution().toSizeF();
            return EffectsUtils.getMatrixEffects(targetSize, baseSize, transform, getLayoutType());
        }

        return getBaseMatrix();
    }

    @Override
    protected void prepareGlParams() {
        super.prepareGlParams();
    }

    public @NonNull LayoutType getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(@NonNull final LayoutType layoutType) {
        // Calls with the same value keep the cached matrices.
        if (this.layoutType != layoutType) {
            this.layoutType = layoutType;
            baseMatrix.suspend();
            drawMatrix.suspend();
        }
    }
}
