/*
 * Wraps a SurfaceTexture bound to an existing GL texture name and passes its frame-available
 * callback on to at most one listener. The wrapper registers itself with the SurfaceTexture only
 * while a listener is set. Calling updateImage and then copyTransformMatrix latches the newest
 * frame and reads the transform that belongs to it.
 */
package com.talrivel.preview;

import android.graphics.SurfaceTexture;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;

class ExternalTexture implements SurfaceTexture.OnFrameAvailableListener {

    private static final String tag = "ESurfaceTexture";

    private final SurfaceTexture texture;
    private SurfaceTexture.OnFrameAvailableListener listener = null;

    ExternalTexture(int textureId) {
        // false keeps the normal buffer queue instead of single-buffer mode.
        texture = new SurfaceTexture(textureId, false);
    }

    @NonNull
    SurfaceTexture getSurfaceTexture() {
        return texture;
    }

    /**
     * The array must hold at least 16 floats. It receives the 4x4 matrix for the image latched by
     * the last updateImage.
     */
    void copyTransformMatrix(final @NonNull float[] matrix) {
        texture.getTransformMatrix(matrix);
    }

    public void release() {
        // The callback is unregistered before the SurfaceTexture is released, so no callback
        // reaches a released texture.
        listener = null;
        texture.setOnFrameAvailableListener(null);
        texture.release();
    }

    void setFrameListener(@Nullable SurfaceTexture.OnFrameAvailableListener listener) {
        // Setting the same listener again does nothing, and null unregisters the wrapper.
        if (this.listener != listener) {
            this.listener = listener;
            boolean registerNeed = listener != null;
            texture.setOnFrameAvailableListener(registerNeed ? this : null);
        }
    }

    void updateImage() {
        texture.updateTexImage();
    }

    @Override
    public void onFrameAvailable(@NonNull SurfaceTexture surfaceTexture) {
        // The field is read once into a local, so a concurrent setFrameListener(null) can't clear
        // it between the check and the call.
        SurfaceTexture.OnFrameAvailableListener listener = this.listener;
        if (listener != null) {
            // Listeners always receive the wrapped texture.
            listener.onFrameAvailable(texture);
        } else {
            Log.error(tag, "listener is null");
        }
    }
}
