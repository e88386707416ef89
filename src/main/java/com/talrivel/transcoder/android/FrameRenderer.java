package com.talrivel.transcoder.android;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.galravex.shader.GlShader;
import com.utils.Resolution;

/**
 * Receives frames on a Surface backed by an external GL texture and draws them with a shader.
 * prepare creates the texture and surface, release frees them (prepare may run again), destroy
 * also frees the shader. Must run on the thread that holds the GL context.
 */
public class FrameRenderer implements com.talrivel.transcoder.domain.FrameRenderer {
  private final Drawer drawer = new Drawer();
  private int textureId = 0;
  private SurfaceTexture surfaceTexture;
  private Surface surface;

  /**
   * Draws a texture with the shader at the set output size.
   */
  public static class Drawer {
    private final GlShader shader = new GlShader();
    private final float[] mvpMatrix = new float[16];

    public void setSize(@NonNull Resolution size) {
      shader.setFrameResolution(size);
    }

    /**
     * The frame is turned by rotationDegrees around the view axis.
     */
    public void drawTexture(@NonNull float[] transform, int textureId, float rotationDegrees) {
      shader.setup();
      Matrix.setRotateM(mvpMatrix, 0, rotationDegrees, 0f, 0f, 1f);
      shader.setMvpMatrix(mvpMatrix);
      shader.setStMatrix(transform);
      shader.draw(textureId);
    }

    void release() {
      shader.release();
    }
  }

  @NonNull
  public Drawer getDrawer() {
    return drawer;
  }

  public void prepare() {
    int[] textures = new int[1];
    GLES20.glGenTextures(1, textures, 0);
    textureId = textures[0];
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    surfaceTexture = new SurfaceTexture(textureId);
    surface = new Surface(surfaceTexture);
  }

  /**
   * Latches the newest frame into the texture.
   */
  public void bind() {
    surfaceTexture.updateTexImage();
  }

  @NonNull
  public Surface getSurface() {
    return surface;
  }

  public int getTextureId() {
    return textureId;
  }

  public void updateMatrix(@NonNull float[] matrix) {
    surfaceTexture.getTransformMatrix(matrix);
  }

  /**
   * Waits until the drawing commands are done.
   */
  public void finish() {
    GLES20.glFinish();
  }

  @Override
  public void release() {
    if (surface != null) {
      surface.release();
      surface = null;
    }
    if (surfaceTexture != null) {
      surfaceTexture.release();
      surfaceTexture = null;
    }
    if (textureId != 0) {
      GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
      textureId = 0;
    }
  }

  public void destroy() {
    release();
    drawer.release();
  }
}
