/*
 * Draws a solid band 40% of the bounds wide that a TimeAnimator slides across the bounds in a
 * loop. onBoundsChange sizes the band and caches the width. onTimeUpdate computes the horizontal
 * offset and invalidates. draw clips to the bounds and paints the band at that offset. start and
 * stop drive the animator.
 */
package com.talrivel.video.views;

import android.animation.TimeAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShimmerDrawable extends Drawable implements Animatable, TimeAnimator.TimeListener {
    private Paint paint = new Paint();
    private Rect rect = new Rect();
    private float width;
    private TimeAnimator animator = new TimeAnimator();
    private float duration = 1_000f;
    private float offset;
    private float ratio = 0.4f;

    public ShimmerDrawable(@ColorInt int color) {
        this();
        paint.setColor(color);
    }

    public ShimmerDrawable() {
        animator.setTimeListener(this);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipRect(getBounds());
        canvas.translate(offset, 0);
        canvas.drawRect(rect, paint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        rect.set(0, 0, (int) (bounds.width() * ratio), bounds.height());
        width = getBounds().width();
    }

    @Override
    public void onTimeUpdate(TimeAnimator timeAnimator, long totalTime, long deltaTime) {
        // The band moves duration/1000 px per ms, wraps every (1 + ratio) * width px and is
        // shifted left by its own width. With width 500 the band is 200 px wide, and the offset is
        // -200 at 0 ms, 300 at 500 ms and back to -200 at 700 ms.
        offset = ((duration * totalTime / 1000f) % ((1 + ratio) * width)) - ratio * width;
        invalidateSelf();
    }
}
