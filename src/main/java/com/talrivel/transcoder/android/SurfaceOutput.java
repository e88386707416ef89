/*
 * Holds one Android Surface, fixed at construction, so code working with SurfaceHandle can pass it
 * around and platform code can read it back.
 */
package com.talrivel.transcoder.android;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.domain.SurfaceHandle;

/**
 * SurfaceHandle of an Android Surface.
 */
public class SurfaceOutput implements SurfaceHandle {
  private final Surface surface;

  public SurfaceOutput(@NonNull Surface surface) {
    this.surface = surface;
  }

  @NonNull
  public Surface getSurface() {
    return surface;
  }
}
