/*
 * Extends RectF so a rectangle can become a four-point Quad or be mapped in place by a Matrix, and
 * can be built from any two opposite corners.
 */
package com.talrivel.video.transformation;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class BoundsRect extends RectF {

  /**
   * Corners run top-left, top-right, bottom-right, bottom-left; Quad walks its vertices in this
   * cyclic order to form edges.
   */
  public @NonNull PointF[] getCorners() {
    return new PointF[] {
            new PointF(left, top),
            new PointF(right, top),
            new PointF(right, bottom),
            new PointF(left, bottom)
    };
  }

  public @NonNull Quad toQuad() {
    return new Quad(getCorners());
  }

  public void transform(@NonNull Matrix m) {
    // mapRect replaces this rect with the axis-aligned bounds of the mapped corners, so a rotation
    // enlarges it rather than tilting it.
    m.mapRect(this);
  }

  public BoundsRect() {
    super();
  }

  public BoundsRect(float left, float top, float right, float bottom) {
    super(left, top, right, bottom);
  }

  public BoundsRect(@NonNull PointF a, @NonNull PointF b) {
    // Min and max keep the rect upright whichever corners are given: a=(5,1), b=(2,4) gives
    // (2,1,5,4).
    super(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
  }

  public BoundsRect(RectF source) {
    super(source);
  }


  public BoundsRect(Rect source) {
    super(source);
  }

}
