package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import com.utils.Resolution;

/**
 * Drawing target for video frames. The presentation time is in nanoseconds, while samples carry
 * microsecond timestamps. The transform matrix is written into an array the caller supplies, not
 * returned.
 */
public interface RenderSurface {
    /**
     * Get surface resolution
     * @return resolution
     */
    @NonNull
    Resolution getResolution();

    /**
     * Make surface current for editing
     */
    void makeCurrent();

    /**
     * Swap surface rendering buffers
     */
    void swapBuffers();

    /**
     * Get surface texture handle
     * @return object representing surface texture
     */
    @NonNull
    SurfaceHandle getTexture();

    /**
     * Copy the surface transformation matrix into the given array
     */
    void getTransformMatrix(float[] transformMatrix);

    /**
     * Update surface image
     */
    void updateImage();

    /**
     * Set presentation time of the surface
     */
    void setPresentationTime(long timeNs);

    /**
     * Unbind current editing context
     */
    void unbind();

    /**
     * Set resolution of surface
     * @param outputResolution resolution
     */
    void setResolution(@NonNull Resolution outputResolution);

    /**
     * Prepare resources
     */
    void prepare();

    /**
     * Notify about updated surface texture
     */
    void onFrameAvailable();

    /**
     * Release resources
     */
    void release();
}
