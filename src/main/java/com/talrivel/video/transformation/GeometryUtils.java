package com.talrivel.video.transformation;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.LayoutType;

import java.util.List;

/**
 * Static helpers for points, angles and decomposing an android.graphics.Matrix. Angles are in
 * degrees unless a name says radians.
 */
public class GeometryUtils {

  /**
   * Проецирует точку на прямую, заданную двумя точками.
   *
   * @param p Проецируемая точка.
   * @param p1 Первая точка прямой.
   * @param p2 Вторая точка прямой.
   * @return Проекция точки.
   */
  public static PointF projectPoint(@NonNull PointF p, @NonNull PointF p1, @NonNull PointF p2) {
    float a, b, k;
    // Equal endpoints give no direction, and k would divide by zero, so the point itself is
    // returned as the projection.
    if (p2.equals(p1)) return new PointF(p2.x, p2.y);
    else {
      a = p2.x - p1.x;
      b = p2.y - p1.y;
      // k is the projection's position along p1→p2 as a fraction of its length: p1=(0,0),
      // p2=(2,0), p=(1,5) gives k=0.5 and (1,0). k is not clamped, so the result can lie beyond
      // the segment.
      k = (a * (p.x - p1.x) + b * (p.y - p1.y)) / (a * a + b * b);
      return new PointF(p1.x + k * a, p1.y + k * b);
    }
  }

  /**
   * Computes the minimum angle between a given angle and the rectiliniar angles of
   * 0, 90, 180, 270, and 360 degrees.
   *
   * @param degrees The angle in degrees (0 to 360) to compute the minimum angle for.
   * @return The degrees (-45 to 45) between the given <tt>degrees</tt> parameter and the closest rectiliniar angle.
   */
  public static float deviationFromRightAngle(float degrees) {
    // Normalizing first lets the ranges below cover [0, 360). For example, 100 gives 10 and 300
    // gives 30.
    degrees = normalizeDegrees(degrees);
    if (0 <= degrees && degrees <= 45) return degrees;
    if (45 < degrees && degrees <= 135) return degrees - 90;
    if (135 < degrees && degrees <= 225) return degrees - 180;
    if (225 < degrees && degrees <= 315) return degrees - 270;
    if (315 < degrees && degrees < 360) return degrees - 360;
    return 0;
  }

  /**
   * Returns null for CUSTOM and for any type other than FIT or FILL. Otherwise it returns the
   * offset vector that snaps the smaller quad against the bigger one.
   */
  @Nullable
  public static PointF computeLayoutOffset(@NonNull Quad bigRect, @NonNull Quad smallRect,
                                           @NonNull PointF reference, @NonNull LayoutType layoutType) {
    PointF offset = null;
    if (layoutType == LayoutType.CUSTOM) return offset;
    PointF cb = bigRect.getCenter();
    PointF cs = smallRect.getCenter();
    final PointF pcb, pfb; // Определяет отрезок в координатах большего прямоугольника.
    List<PointF> nb, ns; // Ближайшие точки в каждом из прямоугольников.
    switch (layoutType) {
      case FIT:
        nb = bigRect.findNearestPoints(smallRect, 2); // Ближайшие точки относительно координат меньшего прямоугольника.
        // No nearest points and coinciding centers means nothing to move, so the zero vector is
        // returned.
        if (nb.isEmpty() && cb.equals(cs)) return vectorBetween(cs, cs);
        pcb = add(cs, nb.get(0));
        if (nb.size() > 1) pfb = add(cs, nb.get(1));
        else pfb = cs;
        break;
      case FILL:
        ns = smallRect.findNearestPoints(bigRect, 2); // Ближайшие точки относительно координат большего прямоугольника.
        pcb = add(cb, ns.get(0));
        if (ns.size() > 1) pfb = add(cb, ns.get(1));
        else pfb = cb;
        break;
      default:
        return offset;
    }
    // Проецируем reference координаты смещаемой точки (в координатах большего элемента) на ближайший отрезок.
    PointF refPoint = projectPoint(reference, pcb, pfb);
    // Так как он (отрезок) связан координатами большего элемента смещения,
    // нам нужно проверить идет ли он "поперек" большего элемента.
    Quad line = new BoundsRect(pcb, pfb).toQuad();
    // A projection outside the segment's box, allowing 0.1 edge tolerance, is replaced by the
    // closer endpoint.
    if (!line.containsPoint(refPoint) && !line.isOnEdge(refPoint)) {
      // Если не идет "поперек" проекцию refPoint выбираем как ближайочшую точку из pcb и pfb.
      refPoint = distance(refPoint, pcb) < distance(refPoint, pfb) ? pcb : pfb;
    }
    // FIT moves the small center onto refPoint. FILL uses the vector from refPoint to the big
    // center.
    switch (layoutType) {
      case FIT:
        offset = vectorBetween(cs, refPoint); break;
      case FILL:
        offset = vectorBetween(refPoint, cb); break;
    }
    return offset;
  }

  public static PointF vectorBetween(@NonNull PointF p1, @NonNull PointF p2) {
    return new PointF(p2.x - p1.x, p2.y - p1.y);
  }

  public static float distance(@NonNull PointF p, @NonNull PointF p1) {
    return (float) Math.hypot(Math.abs(p.x - p1.x), Math.abs(p.y - p1.y));
  }

  /**
   * Horizontal and vertical collinear cases are answered directly. Otherwise Heron's area times
   * two over the base gives the height to the infinite line: p1=(0,0), p2=(3,4), p=(4,-3) gives 5.
   */
  public static float distanceToSegment(@NonNull PointF p, @NonNull PointF p1, @NonNull PointF p2) {
    //all points colinear (assuming 2D)
    if((p.x == p1.x && p.x == p2.x)) {
      if(Math.min(p1.y, p2.y) <= p.y && p.y <= Math.max(p1.y, p2.y))
        return 0.0f;
      else
        return Math.min(Math.abs(p.y - p1.y), Math.abs(p.y - p2.y));
    }

    if((p.y == p1.y && p.y == p2.y)) {
      if(Math.min(p1.x, p2.x) <= p.x && p.x <= Math.max(p1.x, p2.x))
        return 0.0f;
      else
        return Math.min(Math.abs(p.x - p1.x), Math.abs(p.x - p2.x));
    }

    //Otherwise
    float a = distance(p1, p2);
    float b = distance(p,  p1);
    float c = distance(p,  p2);

    // semi-perimeter
    float s = (a + b + c) / 2;

    //herons formula for traiangle area
    return (float) (Math.sqrt(s * (s - a) * (s - b) * (s - c)) * 2.0 / a);
  }

  /**
   * Snaps to the nearest multiple of 90 in [0, 360), e.g. 100 gives 90.
   */
  public static float nearestRightAngle(float degree) {
    return normalizeDegrees(degree - deviationFromRightAngle(degree));
  }

  /**
   * point holds fractions of the container: (0.5, 0.25) in 200x100 gives (100, 25).
   */
  public static @NonNull PointF scalePoint(@NonNull SizeF containerSize, @NonNull PointF point) {
    return new PointF(point.x * containerSize.getWidth(), point.y * containerSize.getHeight());
  }

  private static float radiansToDegrees(float radians) {
    return (float) Math.toDegrees(radians);
  }
  
  public static float getRotationDegrees(@NonNull Matrix m) {
    // Rounded to four decimals, so 89.99999 becomes 90.0.
    return roundTo4Places(normalizeDegrees(radiansToDegrees(getRotationRadians(m))));
  }

  public static float getRotationRadians(@NonNull Matrix m) {
    float[] v = new float[9];
    m.getValues(v);
    // A pure rotation by θ stores cos θ in MSCALE_X and -sin θ in MSKEW_X, so the negation returns
    // θ.
    return (float) -Math.atan2(v[Matrix.MSKEW_X], v[Matrix.MSCALE_X]);
  }

  public static float getAverageScale(@NonNull Matrix m) {
    PointF s = getScale(m);
    return (s.x + s.y) / 2f;
  }

  public static @NonNull PointF getScale(@NonNull Matrix m) {
    float[] v = new float[9];
    m.getValues(v);
    float scaleX = v[Matrix.MSCALE_X];
    float scaleY = v[Matrix.MSCALE_Y];
    float skewX = v[Matrix.MSKEW_X];
    float skewY = v[Matrix.MSKEW_Y];
    // With uniform scale s plus rotation, each pair is s·cos and s·sin, whose length is s again.
    return new PointF((float) Math.hypot(scaleX, skewX), (float) Math.hypot(scaleY, skewY));
  }

  public static @NonNull PointF getTranslation(@NonNull Matrix transformMatrix) {
    float[] v = new float[9];
    transformMatrix.getValues(v);
    float x = v[Matrix.MTRANS_X];
    float y = v[Matrix.MTRANS_Y];
    return new PointF(x, y);
  }

  public static float normalizeDegrees(float degrees) {
    // Gives [0, 360) for inputs from -360 up, e.g. -90 gives 270 and 450 gives 90.
    return (degrees + 360) % 360;
  }

  public static boolean isPointInRotatedRect(@NonNull RectF rect, float angle, @NonNull PointF point) {
    // Rotates the point by -angle about the rect center, so an axis-aligned contains() test can be
    // used.
    double radians = Math.toRadians(-angle);
    float s = (float) Math.sin(radians);
    float c = (float) Math.cos(radians);
    PointF ph = new PointF(
            point.x - rect.centerX(),
            point.y - rect.centerY());
    PointF pc = new PointF(ph.x * c - ph.y * s, ph.y * c + ph.x * s);
    PointF pt = new PointF(pc.x + rect.centerX(), pc.y + rect.centerY());
    return rect.contains(pt.x, pt.y);
  }

  public static float roundTo4Places(float value) {
    // 1.23456 becomes 1.2346.
    return ((float) Math.round(value * 10000f)) / 10000f;
  }

  public static @NonNull PointF roundPoint(@NonNull PointF p) {
    return new PointF(roundTo4Places(p.x), roundTo4Places(p.y));
  }

  public static @NonNull RectF scaleRect(@NonNull RectF rect, float scale) {
    // Left and top stay fixed; only width and height are scaled, not about the center.
    return new RectF(rect.left, rect.top, rect.left + rect.width() * scale, rect.top + rect.height() * scale);
  }

  public static PointF add(@NonNull PointF p1, @NonNull PointF p2) {
    return new PointF(p1.x + p2.x, p1.y + p2.y);
  }

  public static PointF subtract(@NonNull PointF p1, @NonNull PointF p2) {
    return new PointF(p1.x + (-p2.x), p1.y + (-p2.y));
  }
}
