package com.galravex.shader;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A param whose value follows keyframes over time. The shader seeks the animator to its own time
 * on every draw, so the animator is never started.
 */
public abstract class AnimatedParam<T extends ParamValue> extends GlParam<T>
{

	@Nullable
	private ValueAnimator animator;

	AnimatedParam(@NonNull String name)
	{
		super(name);
	}

	@NonNull
	public ValueAnimator restartAnimator(float... values)
	{
		ValueAnimator animator = ValueAnimator.ofFloat(values);
		this.animator = animator;
		return animator;
	}

	public boolean isAnimatorReady()
	{
		return animator != null;
	}

	public void seekAnimator(long time)
	{
		ValueAnimator animator = this.animator;
		if (animator != null) {
			animator.setCurrentPlayTime(time);
		}
	}

	@Nullable
	public Object getAnimatedValue()
	{
		ValueAnimator animator = this.animator;
		return animator != null ? animator.getAnimatedValue() : null;
	}

}
