package com.talrivel.transcoder.android;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import androidx.annotation.NonNull;

/**
 * EGL window surface created on the current display for a codec's input surface.
 */
public class EglWindowSurface {
  private final EGLDisplay display;
  private EGLSurface surface;

  public EglWindowSurface(@NonNull EGLDisplay display, @NonNull EGLSurface surface) {
    this.display = display;
    this.surface = surface;
  }

  /**
   * Destroys the EGL surface once; later calls do nothing.
   */
  public static void release(@NonNull EglWindowSurface target) {
    if (target.surface != null && target.surface != EGL14.EGL_NO_SURFACE) {
      EGL14.eglDestroySurface(target.display, target.surface);
    }
    target.surface = null;
  }
}
