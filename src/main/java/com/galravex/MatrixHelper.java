package com.galravex;

import android.opengl.Matrix;

import androidx.annotation.NonNull;

import com.utils.Resolution;
import com.utils.ScaleType;

/**
 * Holds the parts of one model-view-projection transform. Every setter recomputes mvpMatrix, so it
 * always reflects the latest values.
 */
public class MatrixHelper {
    private final   float[]   mvpMatrix        = new float[16];
    private final   float[]   projectionMatrix = new float[16];
    private final   float[]   viewMatrix       = new float[16];
    private final   float[]   modelMatrix      = new float[16];
    private final   float[]   scaleMatrix      = new float[16];
    private final   float[]   rotationMatrix   = new float[16];
    private final   float[]   translationMatrix   = new float[16];
    private final   float[]   tempMatrix       = new float[16];

    public MatrixHelper() {
        // With the eye at z=1 looking at the origin, the z=0 plane lies at distance 1, inside near
        // 1 and far 2, so flat geometry at z=0 is not clipped.
        Matrix.frustumM(projectionMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, 2.0f);
        Matrix.setLookAtM(viewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1.0f, 0f);
        Matrix.setIdentityM(modelMatrix, 0);
        // Each setter rebuilds the MVP; only after the last call here are all parts initialised.
        setScale(1, 1);
        setRotation(0);
        setTranslation(0, 0);
    }

    private void updateMatrix() {
        // Model = rotation × scale × translation, so a vertex is translated first, then scaled,
        // then rotated. Translation offsets are therefore scaled and rotated too.
        Matrix.multiplyMM(tempMatrix, 0, rotationMatrix, 0, scaleMatrix, 0);
        Matrix.multiplyMM(modelMatrix, 0, tempMatrix, 0, translationMatrix, 0);
        Matrix.multiplyMM(tempMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        // MVP = projection × view × model.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, tempMatrix, 0);
    }

    private void setOrthoProjection(float leftRight, float bottomTop) {
        // Near 1 and far 2 match the view distance set in the constructor.
        Matrix.orthoM(projectionMatrix, 0, -leftRight, leftRight, -bottomTop, bottomTop, 1f, 2f);
    }

    /**
     * Sets up an orthographic projection and a scale so that the design fits the view.
     *
     * CENTER_INSIDE is treated as FIT_HEIGHT for portrait views and as FIT_WIDTH otherwise.
     * CENTER_FILL is treated as FIT_WIDTH for portrait views and as FIT_HEIGHT otherwise.
     * CENTER_CROP adapts the projection to the design orientation and scales by the view aspect ratio.
     *
     * @param size       a design resolution to apply to view
     * @param viewSize   a view port to be filled with design
     * @param scaleType  a type of fit mode to be applied
    */
    public void applyFitMode(@NonNull Resolution size, @NonNull Resolution viewSize, @NonNull ScaleType scaleType) {
        float viewRatio   = viewSize.getAspectRatio();
        boolean isViewPortrait = viewSize.isPortrait();
        float rectRatio   = size.getAspectRatio();
        boolean isRectPortrait = size.isPortrait();

        // A scale type not handled below keeps a unit projection and unit scale.
        float leftRight = 1.0f, bottomTop = 1.0f;
        float scaleX    = 1.0f;
        float scaleY    = 1.0f;

        // CENTER_INSIDE and CENTER_FILL are first rewritten to a fit mode, so the second switch
        // only sees CENTER_CROP and the fit modes.
        switch (scaleType) {
        case CENTER_INSIDE:
            scaleType = isViewPortrait ? ScaleType.FIT_HEIGHT : ScaleType.FIT_WIDTH;
            break;
        case CENTER_FILL:
            scaleType = isViewPortrait ? ScaleType.FIT_WIDTH : ScaleType.FIT_HEIGHT;
            break;
        default:
            break;
        }

        switch (scaleType) {
        case CENTER_CROP:
            if (isRectPortrait) {
                bottomTop = rectRatio;
            } else {
                leftRight = 1.0f / rectRatio;
                bottomTop = 1.0f;
            }
            if (isViewPortrait) {
                scaleY = 1.0f / viewRatio;
            } else {
                scaleX = viewRatio;
            }
            break;
        case FIT_WIDTH:
            leftRight = 1.0f;
            bottomTop = rectRatio;
            scaleY = 1.0f / viewRatio;
            scaleY *= leftRight;
            break;
        case FIT_HEIGHT:
            leftRight = 1.0f / rectRatio;
            bottomTop = 1.0f;
            scaleX = viewRatio;
            scaleX *= bottomTop;
            break;
        }

        // The projection half-extents are the reciprocals; e.g. FIT_WIDTH with rectRatio 0.5 sets
        // bottomTop to 0.5 and a half-height of 2.
        setOrthoProjection(1.0f / leftRight, 1.0f / bottomTop);
        setScale(scaleX, scaleY);
    }

    /**
     * Applies a uniform scale derived from the ratios between view and design sizes.
     * CENTER_INSIDE uses the smaller relative scale, CENTER_FILL the larger one,
     * CENTER_CROP their average, FIT_WIDTH the horizontal one and FIT_HEIGHT the vertical one.
     * 
     * @param size       a design resolution to apply to view
     * @param viewSize   a view port to be filled with design
     * @param fitType  a type of fit mode to be applied
     */    
    public void applyCenterScale(@NonNull Resolution size, @NonNull Resolution viewSize, @NonNull ScaleType fitType) {
        float scale = 1.0f;
        float scaleX = viewSize.getRotatedWidth() / (float) size.getRotatedWidth();
        float scaleY = viewSize.getRotatedHeight() / (float) size.getRotatedHeight();
        float uniform = Math.min(scaleX, scaleY);

        // Dividing by the smaller ratio turns it into 1. E.g. a 1000x500 view over a 500x500
        // design gives 2 and 1: CENTER_INSIDE then picks 1, CENTER_FILL 2, CENTER_CROP 1.5.
        scaleX /= uniform;
        scaleY /= uniform;

        switch (fitType) {
        case CENTER_INSIDE:
          scale = Math.min(scaleX, scaleY);
          break;
        case CENTER_FILL:
          scale = Math.max(scaleX, scaleY);
          break;
        case CENTER_CROP:
          scale = (scaleX + scaleY) / 2.0f;
          break;
        case FIT_WIDTH:
          scale = scaleX;
            break;
        case FIT_HEIGHT:
          scale = scaleY;
          break;
      }
      setUniformScale(scale);
    }

    /**
     * Getters return the live arrays, which the next setter call overwrites; copy them if a
     * snapshot is needed.
     */
    public float[] getMvpMatrix() {
        return mvpMatrix;
    }

    public float[] getRotationMatrix() {
        return rotationMatrix;
    }

    public float[] getScaleMatrix() {
        return scaleMatrix;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    /**
     * Rotates about the Z axis only.
     */
    public void setRotation(float degrees) {
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setRotateEulerM(rotationMatrix, 0, 0f, 0f, degrees);
        updateMatrix();
    }

    public void setUniformScale(float scale) {
        setScale(scale, scale);
    }

    public void setScale(float sx, float sy) {
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0, sx, sy, 1);
        updateMatrix();
    }

    public void setTranslation(float tx, float ty) {
        Matrix.setIdentityM(translationMatrix, 0);
        Matrix.translateM(translationMatrix, 0, tx, ty, 0f);
        updateMatrix();
    }
}
