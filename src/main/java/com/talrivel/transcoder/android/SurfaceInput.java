package com.talrivel.transcoder.android;

import android.view.Surface;

import androidx.annotation.Nullable;

/**
 * Surface a decoder renders its frames to. Without one, frames come out in byte buffers.
 */
public class SurfaceInput {
  @Nullable
  private Surface surface;

  @Nullable
  public Surface getSurface() {
    return surface;
  }

  public void setSurface(@Nullable Surface surface) {
    this.surface = surface;
  }
}
