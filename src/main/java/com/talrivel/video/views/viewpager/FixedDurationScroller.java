package com.talrivel.video.views.viewpager;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.talrivel.video.controllers.ScrollerBinder;

public class FixedDurationScroller extends ReplaceableScroller {

	/**
	 * Overrides whatever duration callers pass to startScroll, so every scroll takes exactly this
	 * long.
	 */
	private final int duration;

	public FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
		super(context, interpolator);
		this.duration = duration;
	}

	private static Scroller newFixedDurationScroller(float ratio, int duration, Context context) {
		// The ratio becomes the DecelerateInterpolator factor. With 1f the curve is 1 - (1 - t)^2.
		return new FixedDurationScroller(context, new DecelerateInterpolator(ratio), duration);
	}

	/**
	 * Creates and sets the scroller for the passed
	 * {@link ViewPager} whose
	 * scroll duration is restricted to the specified value.
	 *
	 * @param duration the duration of the
	 *                 {@link Scroller#startScroll(int, int, int, int, int) startScroll(int, int, int, int, int)}
	 *                 method, with 1f as the factor
	 */
	public static void installScroller(@NonNull ViewPager viewPager, int duration) {
		installScroller(viewPager, duration, 1f);
	}

	/**
	 * Creates and sets the scroller for the passed
	 * {@link ViewPager} whose
	 * scroll duration is restricted to the specified value.
	 *
	 * @param duration   the duration of the
	 *                   {@link Scroller#startScroll(int, int, int, int, int) startScroll(int, int, int, int, int)}
	 *                   method
	 * @param multiplier the factor passed on to the created scroller
	 */
	public static void installScroller(@NonNull ViewPager viewPager, int duration, float multiplier) {
		// The binder is handed over as the factory, so a scroller is built only if the ViewPager's
		// Scroller field is found.
		ScrollerBinder binder = new ScrollerBinder(multiplier, duration);
		replaceScroller(viewPager, binder);
	}

	/**
	 * The requested duration is ignored in favour of the fixed one.
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Without this override, the four-argument form would use Scroller's default duration
		// instead of the fixed one.
		super.startScroll(startX, startY, dx, dy, duration);
	}

	/**
	 * Creates the {@code Scroller} depend at specified parameters
	 *
	 * @param multiplier the factor of the decelerate interpolator
	 * @param duration   the value to which the scrolling duration of the method
	 *                   {@link Scroller#startScroll(int, int, int, int, int) startScroll(int, int, int, int, int)}
	 *                   will be restricted
	 */
	public static Scroller createFixedDurationScroller(float multiplier, int duration, Context context) {
		return newFixedDurationScroller(multiplier, duration, context);
	}
}
