/*
 * Gives a ViewPager a Scroller that eases out along a quint curve and ignores the duration callers
 * ask for. installEaseOut hands ReplaceableScroller.replaceScroller a factory that builds an
 * instance with the shared SwitchInterpolator. Both startScroll overloads pass the stored duration
 * on to the superclass.
 */
package com.talrivel.video.views.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.SwitchInterpolator;

public class EaseOutScroller extends ReplaceableScroller {

    private static final Interpolator easeOutInterpolator = new SwitchInterpolator(2);

    /**
     * No setter is shown, so every scroll lasts 400 ms, the unit Scroller uses for durations.
     */
    private int duration = 400;

    public EaseOutScroller(Context context) {
        super(context);
    }

    public EaseOutScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public EaseOutScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    private static Scroller newEaseOutScroller(Context context) {
        return new EaseOutScroller(context, easeOutInterpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped in favour of the field, so a pager asking for a longer
        // or shorter settle still gets 400.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * Interpolates the specified value according to
     * an <i>EaseOutQuint</i> function.
     *
     * @param p the value to interpolate
     * @return the interpolated value
     */
    public static float interpolateEaseOut(float p) {
        return easeOutQuintValue(p);
    }

    /**
     * Ease-out quint curve: (x - 1)^5 + 1.
     */
    private static float easeOutQuintValue(float x) {
        float shifted = x - 1.0F;
        // Examples: x = 0 gives (-1)^5 + 1 = 0, x = 0.5 gives -0.03125 + 1 = 0.96875, and x = 1
        // gives 1, so most of the movement happens early.
        return shifted * shifted * shifted * shifted * shifted + 1.0F;

    }

    /**
     * Creates and sets the ease-out scroller for passed view pager
     */
    public static void installEaseOut(@NonNull ViewPager viewPager) {
        ReplaceableScroller.replaceScroller(viewPager, context -> createEaseOutScroller(context));
    }

    /**
     * Creates a new ease-out scroller.
     */
    public static Scroller createEaseOutScroller(Context context) {
        return newEaseOutScroller(context);
    }
}
