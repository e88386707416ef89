package com.talrivel.transcoder.android;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.domain.RenderSurface;
import com.talrivel.transcoder.domain.SurfaceHandle;
import com.utils.Resolution;

/**
 * RenderSurface backed by a FrameRenderer. getResolution returns null until setResolution has been
 * called.
 */
public class PipelineSurface implements RenderSurface {

  final FrameRenderer pipeline = new FrameRenderer();
  private Resolution resolution;

  @Override
  public void updateMatrix(float[] matrix) {
    pipeline.updateMatrix(matrix);
  }

  @NonNull
  @Override
  public Resolution getResolution() {
    return resolution;
  }

  @Override
  public void onStart() {

  }

  @Override
  public void stop() {
    pipeline.release();
  }

  @Override
  public void setTransform(float[] transformM) {

  }

  @NonNull
  @Override
  public SurfaceHandle getOutputSurface() {
    return TranscoderFactory.Adapters.wrapSurface(pipeline.getSurface());
  }

  @Override
  public int getTextureId() {
    return pipeline.getTextureId();
  }

  @Override
  public void begin() {
    pipeline.bind();
  }

  @Override
  public void onStop(long sourceTime) {

  }

  @Override
  public void finish() {
    pipeline.finish();
  }

  @Override
  public void setResolution(@NonNull Resolution size) {
    resolution = size;
    pipeline.getDrawer().setSize(size);
  }

  @Override
  public void prepareSurface() {
    pipeline.prepare();
  }

  @Override
  public void drawTexture(int textureId, float[] transform) {
    pipeline.getDrawer().drawTexture(transform, textureId, 0f);
  }

  /**
   * Releases and prepares the pipeline again. This relies on stop() only releasing, while
   * release() destroys it.
   */
  @Override
  public void reset() {
    stop();
    prepareSurface();
  }

  /**
   * Destroys the pipeline; the surface cannot be prepared again after this.
   */
  @Override
  public void release() {
    pipeline.destroy();
  }
}
