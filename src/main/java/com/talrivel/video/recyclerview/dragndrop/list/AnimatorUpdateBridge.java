/*
 * Update listener routed by mode: mode 0, used by smoothScrollBy, treats target as the
 * AtomicInteger holding the last animated value and extra as the RecyclerView to scroll, and any
 * other mode gives ViewAnimations.setElevation a View and another ValueAnimator. Casts are
 * unchecked, so constructor arguments must match mode.
 */
package com.talrivel.video.recyclerview.dragndrop.list;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.animations.ViewAnimations;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the DragAnimationUtils class implementation.
 */
public final class AnimatorUpdateBridge implements ValueAnimator.AnimatorUpdateListener
{
	public final int mode;

	public final Object target;
	public final Object extra;

	public AnimatorUpdateBridge(Object target, Object extra, int mode)
	{
		this.mode = mode;
		this.target = target;
		this.extra = extra;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator valueAnimator)
	{
		final Object extra = this.extra;
		final Object target = this.target;
		switch (mode)
		{
			case 0:
				DragAnimationUtils.onScrollAnimationUpdate((AtomicInteger)target, (RecyclerView)extra, valueAnimator);
				return;
			default:
				ViewAnimations.setElevation((View)target, (ValueAnimator)extra, valueAnimator);
		}
	}

}
