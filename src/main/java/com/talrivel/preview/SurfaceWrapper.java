/*
 * Owns a Surface until releaseSurface frees it; after that, getSurface throws
 * IllegalStateException instead of returning null.
 */
package com.talrivel.preview;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.utils.executor.TaskExecutor;

public class SurfaceWrapper {
    private android.view.Surface surface;

    public SurfaceWrapper(@NonNull Surface surface) {
        this.surface = surface;
    }

    @NonNull
    public Surface getSurface() {
        Surface surface = this.surface;
        if (surface == null) {
            throw new IllegalStateException("Surface released");
        }
        return surface;
    }

    public void releaseSurface() {
        // Clearing the field makes repeated calls do nothing and turns later getSurface calls into
        // failures.
        TaskExecutor.consumeIfNonNull(surface, new OpcodeDispatcher(24));
        surface = null;
    }
}
