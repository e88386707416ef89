/*
 * Static helpers on flat x,y float arrays. Corners are stored as eight floats running clockwise
 * from top-left. getBoundingRect turns any such array back into an axis-aligned RectF.
 */
package com.talrivel.video.transformation;

import android.graphics.RectF;

public class RectGeometry {

    public static float[] getCenterCoords(RectF rect) {
        return new float[] {rect.centerX(), rect.centerY()};
    }

    public static float[] getCornerCoords(RectF rect) {
        float[] coords = new float[8];
        coords[0] = rect.left;
        coords[1] = rect.top;
        coords[2] = rect.right;
        coords[3] = rect.top;
        coords[4] = rect.right;
        coords[5] = rect.bottom;
        coords[6] = rect.left;
        coords[7] = rect.bottom;
        return coords;
    }

    public static float[] getSideLengths(float[] cornerCoords) {
        float[] sides = new float[2];
        // sides[0] is the edge from corner 0 to corner 1, and sides[1] is from corner 1 to corner
        // 2. After mapping, these stay true edge lengths, where bounding width and height would
        // not.
        sides[0] = (float) Math.sqrt(Math.pow(cornerCoords[0] - cornerCoords[2], 2) + Math.pow(cornerCoords[1] - cornerCoords[3], 2));
        sides[1] = (float) Math.sqrt(Math.pow(cornerCoords[2] - cornerCoords[4], 2) + Math.pow(cornerCoords[3] - cornerCoords[5], 2));
        return sides;
    }

    public static RectF getBoundingRect(float[] pointCoords) {
        RectF rect = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        float x,y;
        for (int i = 1; i < pointCoords.length; i+=2) {
            // Rounds to one decimal place, so 3.14 becomes 3.1, which keeps tiny float drift from
            // rotation out of the bounds.
            x = Math.round(pointCoords[i-1] * 10f)/ 10f;
            y = Math.round(pointCoords[i] * 10f)/ 10f;
            rect.left = x < rect.left ? x : rect.left;
            rect.top = y < rect.top ? y : rect.top;
            rect.right = x > rect.right ? x : rect.right;
            rect.bottom = y > rect.bottom ? y : rect.bottom;
        }
        // For an empty array the starting infinities are swapped, giving left and top of negative
        // infinity and right and bottom of positive infinity.
        rect.sort();
        return rect;
    }
}
