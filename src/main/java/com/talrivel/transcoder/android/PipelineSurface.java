/*
 * Implements RenderSurface on top of a FrameRenderer. prepare sets the renderer up, updateImage
 * binds the current frame, swapBuffers finishes drawing, and unbind or release tear it down. The
 * resolution is stored here and also pushed to the renderer's drawer. makeCurrent, setTransform,
 * setPresentationTime and onFrameAvailable do nothing.
 */
package com.talrivel.transcoder.android;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.domain.RenderSurface;
import com.talrivel.transcoder.domain.SurfaceHandle;
import com.utils.Resolution;

public class PipelineSurface implements RenderSurface {

  final FrameRenderer pipeline = new FrameRenderer();
  private Resolution resolution;

  @Override
  public void getTransformMatrix(float[] matrix) {
    // The renderer fills the caller's array with the current transform.
    pipeline.updateMatrix(matrix);
  }

  @NonNull
  @Override
  public Resolution getResolution() {
    // Returns whatever setResolution last stored, so setResolution must run first.
    return resolution;
  }

  @Override
  public void makeCurrent() {

  }

  @Override
  public void unbind() {
    pipeline.release();
  }

  public void setTransform(float[] transformM) {

  }

  @NonNull
  @Override
  public SurfaceHandle getTexture() {
    // Wraps the renderer's current Surface in a new SurfaceOutput on every call.
    return TranscoderFactory.Adapters.wrapSurface(pipeline.getSurface());
  }

  public int getTextureId() {
    return pipeline.getTextureId();
  }

  @Override
  public void updateImage() {
    pipeline.bind();
  }

  @Override
  public void setPresentationTime(long sourceTime) {

  }

  @Override
  public void swapBuffers() {
    pipeline.finish();
  }

  @Override
  public void setResolution(@NonNull Resolution size) {
    resolution = size;
    // The drawer receives the same size, so drawing follows any later resize.
    pipeline.getDrawer().setSize(size);
  }

  @Override
  public void prepare() {
    pipeline.prepare();
  }

  public void drawTexture(int textureId, float[] transform) {
    // The transform is passed ahead of the texture id, in the order the drawer expects.
    pipeline.getDrawer().drawTexture(transform, textureId, 0f);
  }

  /**
   * Releases and prepares the pipeline again. This relies on unbind() only releasing, while
   * release() destroys it.
   */
  public void reset() {
    unbind();
    prepare();
  }

  /**
   * Frames are taken in updateImage, so a new frame needs nothing here.
   */
  @Override
  public void onFrameAvailable() {
  }

  @Override
  public void release() {
    pipeline.destroy();
  }
}
