package com.talrivel.video.views;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Indeterminate progress: a band of the primary colour sweeping over a track of the secondary
 * colour.
 */
public class ProgressDrawable extends ShimmerDrawable {
    private final Paint trackPaint = new Paint();

    public ProgressDrawable(@ColorInt int primaryColor, @ColorInt int secondaryColor) {
        super(primaryColor);
        trackPaint.setColor(secondaryColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(getBounds(), trackPaint);
        super.draw(canvas);
    }
}
