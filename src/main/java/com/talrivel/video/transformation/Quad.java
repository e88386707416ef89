package com.talrivel.video.transformation;

import static com.talrivel.video.transformation.GeometryUtils.distance;
import static com.talrivel.video.transformation.GeometryUtils.distanceToSegment;
import static com.talrivel.video.transformation.GeometryUtils.projectPoint;
import static com.talrivel.video.transformation.GeometryUtils.roundPoint;
import static com.talrivel.video.transformation.GeometryUtils.roundTo4Places;
import static com.talrivel.video.transformation.GeometryUtils.vectorBetween;
import static com.utils.CollectionUtils.filter;
import static com.utils.CollectionUtils.mapList;
import static com.utils.CollectionUtils.maxOf;
import static com.utils.CollectionUtils.sortList;
import static com.utils.CollectionUtils.take;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.FloatRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Задает координаты четырехугольника.
 */
public class Quad {
  /**
   * A Quad always has exactly four vertices; the constructor rejects any other count.
   */
  private static final int VERTEX_COUNT = 4;
  // Вершины стоит задавать по часовой стрелке.
  private final PointF[] vertices;

  public Quad(@NonNull PointF[] points) {
    if (points.length != VERTEX_COUNT) {
      throw new IllegalArgumentException("Must be " + VERTEX_COUNT + " points!");
    }
    // The array is kept, not copied, so transform() also changes the caller's PointF objects.
    vertices = points;
  }

  /**
   * Expects interleaved x, y pairs, at least eight values.
   */
  private void setVertices(@NonNull float[] points) {
    for (int i = 0; i < VERTEX_COUNT * 2; i+=2) {
      vertices[i / 2].x = points[i];
      vertices[i / 2].y = points[i+1];
    }
  }

  /**
   * For each edge, all four points are projected onto its line and the closest pair is kept,
   * giving one candidate per edge.
   */
  private List<PointF> selectNearestPoints(@NonNull PointF[] points, int filterCount) {
    List<PointDistance> sorted = new ArrayList<>(VERTEX_COUNT);
    List<PointDistance> bunch = new ArrayList<>(VERTEX_COUNT);
    PointF v1, v2, q;
    for (int i = 0; i < VERTEX_COUNT; i++) {
      v1 = vertices[i];
      v2 = i + 1 < VERTEX_COUNT ? vertices[i + 1] : vertices[0];
      for (int j = 0; j < VERTEX_COUNT; j++) {
        // Points and distances are rounded to four decimals before they are sorted and compared.
        q = roundPoint(projectPoint(points[j], v1, v2));
        bunch.add(new PointDistance(
                roundPoint(points[j]), q, roundTo4Places(distance(points[j], q))));
      }
      sortList(bunch, new IndexedComparator(0), false);
      sorted.add(bunch.get(0));
      bunch.clear();
    }

    // Only for 1 to 3: keep the first filterCount after sorting, then only those beyond the
    // largest distance among the rest. Ties can empty the list; other counts return all four
    // candidates.
    if (filterCount > 0 && filterCount < VERTEX_COUNT) {
      List<PointDistance> topEdgePoints = take(sortList(sorted, new IndexedComparator(1), true), filterCount);
      // Оставляем только те точки, расстояние которых больше
      // максимального расстояния среди остальных точек.
      float limit = (Float) maxOf(
              mapList(filter(sorted, pointDistance -> notInList(topEdgePoints, pointDistance)),
                      new ValueMapper(0)), new IndexedComparator(2));

      sorted = filter(topEdgePoints, pointDistance -> isAboveThreshold(limit, pointDistance));
    }

    // Returns vectors from each source point to its projection, not the projected points.
    return mapList(sorted, new ValueMapper(1));
  }

  public static int compareByDistance(PointDistance pd1, PointDistance pd2) {
    return Float.compare(pd1.distance, pd2.distance);
  }

  /**
   * Orders exactly like compareByDistance.
   */
  public static int compareByEdgeDistance(PointDistance pd1, PointDistance pd2) {
    return Float.compare(pd1.distance, pd2.distance);
  }

  /**
   * PointDistance does not override equals, so contains() matches by identity.
   */
  private static boolean notInList(List<PointDistance> list, PointDistance pointDistance) {
    return !list.contains(pointDistance);
  }

  public static Float getDistance(PointDistance pointDistance) {
    return pointDistance.distance;
  }

  private static boolean isAboveThreshold(float limit, PointDistance pointDistance) {
    return pointDistance.distance > limit;
  }

  public static PointF getVector(PointDistance point) {
    return roundPoint(vectorBetween(point.start, point.end));
  }

  /**
   * start is the rounded source point, end is its projection, distance is rounded to four
   * decimals.
   */
  static class PointDistance {
    float distance;
    PointF start;
    PointF end;

    public PointDistance(PointF start, PointF end, float distance) {
      this.distance = distance;
      this.start = start;
      this.end = end;
    }
  }

  private @NonNull float[] toFloatArray() {
    float[] buf = new float[VERTEX_COUNT * 2];
    for (int i = 0; i < VERTEX_COUNT * 2; i+=2) {
      buf[i] = vertices[i / 2].x;
      buf[i+1] = vertices[i / 2].y;
    }
    return buf;
  }

  /**
   * Starting from infinities lets the first vertex set all four sides.
   */
  public @NonNull BoundsRect getBounds() {
    @NonNull BoundsRect bounds = new BoundsRect(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
            Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
    for (PointF vertex : vertices) {
      bounds.left = Math.min(bounds.left, vertex.x);
      bounds.top = Math.min(bounds.top, vertex.y);
      bounds.right = Math.max(bounds.right, vertex.x);
      bounds.bottom = Math.max(bounds.bottom, vertex.y);
    }
    return bounds;
  }

  /**
   * Определение, находится ли точка внутри четырехугольника.
   *
   * @param point проверяемая точка
   */
  public boolean containsPoint(@NonNull PointF point) {
    // Winding count: an upward crossing with the point left of the edge adds one, a downward
    // crossing with it right subtracts one. Nonzero means inside; points on an edge may go either
    // way.
    @NonNull PointF p1, p2;
    boolean ray = false;
    int intersections = 0;
    for (int i = 0; i < vertices.length; i++) {
      p1 = vertices[i];
      p2 = i + 1 < vertices.length ? vertices[i + 1] : vertices[0];
      if(p1.y <= point.y && p2.y > point.y && (point.y - p1.y) * (p2.x - p1.x) - (p2.y - p1.y) * (point.x - p1.x) > 0) {
        intersections++;
        continue;
      }
      // Луч пересекает ребро уходя вправо.
      if(p1.y > point.y && p2.y <= point.y && (point.y - p1.y) * (p2.x - p1.x) - (p2.y - p1.y) * (point.x - p1.x) < 0) {
        intersections--;
        continue;
      }
    }
    if (intersections != 0) ray = true;
    return ray;
  }

  /**
   * Вернет <tt>true</tt>, если все вершины прямоугольника находятся внутри четырехугольника.
   */
  public boolean containsRect(@NonNull BoundsRect boundsRect) {
    // Only the four corners are tested.
    for (PointF corner : boundsRect.getCorners()) {
      if (!containsPoint(corner)) return false;
    }
    return true;
  }

  public boolean containsQuad(@NonNull Quad quad) {
    for (PointF point : quad.getVertices()) {
      if (!containsPoint(point) && !isOnEdge(point)) return false;
    }
    return true;
  }

  /**
   * Находит точки на краю текущего четырехугольника ({@code this}) ближайшие
   *  к вершинам заданного четырехугольника ({@code b}).
   *
   * @param b Четырехугольник, вершины которого будут проецироваться на текущий.
   * @param filterCount Если 2 то результат будет включать две ближайших точки(в противном случае все по две).
   */
  public List<PointF> findNearestPoints(@NonNull Quad b, int filterCount) {
    return selectNearestPoints(b.getVertices(), filterCount);
  }

  /**
   * Находит точки на краю текущего четырехугольника ({@code this}) ближайшие
   *  к вершинам заданного четырехугольника ({@code b}).
   *
   * @param b Четырехугольник, вершины которого будут проецироваться на текущий.
   * @param filterCount Если 2 то результат будет включать две ближайших точки(в противном случае все по две).
   */
  public List<PointF> findNearestPointsInRect(@NonNull BoundsRect b, int filterCount) {
    return selectNearestPoints(b.getCorners(), filterCount);
  }

  /**
   * Takes x from vertices 0 and 1 and y from vertices 0 and 2. For BoundsRect corner order this is
   * ((l+r)/2, (t+b)/2).
   */
  public PointF getCenter() {
    return new PointF(
            (vertices[0].x + vertices[1].x) / 2,
            (vertices[0].y + vertices[2].y) / 2);
  }

  /**
   * Returns the internal array itself.
   */
  public @NonNull PointF[] getVertices() {
    return vertices;
  }

  /**
   * Apply tranform matrix to the quad.
   * @param m any transformation.
   */
  public void transform(@NonNull Matrix m) {
    // Mapped values are written back into the existing PointF objects.
    float[] copy = toFloatArray();
    m.mapPoints(copy);
    setVertices(copy);
  }

  public boolean isOnEdge(@NonNull PointF p) {
    // Within 0.1 units of any edge counts as on it.
    return isNearEdge(p, 0.1f);
  }

  /**
   * Определяет, находится ли точка рядом с краем четырехугольника.
   *
   * <i>Рядом с границей считаем определенное расстояние до любой из границ.</i>
   *
   * @param p точка, расстояние которой до границ проверяется.
   * @param tolerance искомое расстояние.
   */
  public boolean isNearEdge(@NonNull PointF p, @FloatRange(from = 0.0) float tolerance) {
    boolean result = false;
    PointF p1, p2;
    for (int i = 0; i < vertices.length; i++) {
      p1 = vertices[i];
      p2 = i + 1 < vertices.length ? vertices[i + 1] : vertices[0];
      if (distanceToSegment(p, p1, p2) <= tolerance) {
        result = true;
        break;
      }
    }
    return result;
  }


}
