/*
 * FrameLayout whose measured size can be pinned or capped on each axis by exact and maximum pixel
 * values, read from styled attributes or set in code, where -1 means unset. onMeasure turns each
 * set value into an EXACTLY or AT_MOST MeasureSpec and combines it with the parent's spec before
 * measuring. animateWidth tweens the width bounds over 100 ms and requests layout on each frame.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.R;

public class ResizableFrameLayout extends FrameLayout
{
	private static final int ANIMATION_DURATION = 100;

	/**
	 * -1 marks a bound as unset; onMeasure then uses the parent's spec for it.
	 */
	protected int maxWidth = -1;
	protected int maxHeight = -1;
	protected int exactWidth = -1;
	protected int exactHeight = -1;

	/**
	 * Specs derived from the bounds on each onMeasure call, kept as fields for subclasses.
	 */
	protected int maxWidthSpec;
	protected int maxHeightSpec;
	protected int exactWidthSpec;
	protected int exactHeightSpec;

	public ResizableFrameLayout(@NonNull Context context)
	{
		this(context, null);
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		if (attrs != null) {
			final TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.ResizableFrameLayout);
			// An absent attribute yields -1, leaving that bound unset.
			exactHeight = styles.getDimensionPixelSize(2, -1);
			maxHeight = styles.getDimensionPixelSize(0, -1);
			exactWidth = styles.getDimensionPixelSize(3, -1);
			maxWidth = styles.getDimensionPixelSize(1, -1);
			styles.recycle();
		}
	}

	public void animateWidth(int targetWidth)
	{
		final int startWidth = getWidth();
		// An equal target skips the animation.
		if (targetWidth == startWidth) {
			return;
		}
		Animation animation = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t)
			{
				// Example: from 200 to 400 at interpolatedTime 0.5 gives 200 + 100 = 300; both
				// exact and max widths are set, so the next measure fixes the width there.
				ResizableFrameLayout.this.setWidthBounds(startWidth + (int) ((targetWidth - startWidth) *
						interpolatedTime));
				requestLayout();
			}
		};
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(ANIMATION_DURATION);
		startAnimation(animation);
	}

	public int getMaxWidth()
	{
		return this.maxWidth;
	}

	public void setHeightBounds(int newHeight)
	{
		// Setting exact and max to the same value fixes the height; passing -1 clears both.
		this.exactHeight = newHeight;
		this.maxHeight = newHeight;
	}

	public void setMaxWidth(int newWidth)
	{
		this.maxWidth = newWidth;
	}

	public void setWidthBounds(int newWidth)
	{
		this.exactWidth = newWidth;
		this.maxWidth = newWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		this.exactHeightSpec = exactHeight > -1 ? MeasureSpec.makeMeasureSpec(exactHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
		this.maxHeightSpec = maxHeight > -1 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
		this.exactWidthSpec = exactWidth > -1 ? MeasureSpec.makeMeasureSpec(exactWidth, MeasureSpec.EXACTLY) : widthMeasureSpec;
		this.maxWidthSpec = maxWidth > -1 ? MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST) : widthMeasureSpec;

		// When no bound is set on an axis, both derived specs equal the parent's, so the max and
		// min pass the parent's spec through unchanged.
		super.onMeasure(Math.min(Math.max(widthMeasureSpec, exactWidthSpec), maxWidthSpec),
				Math.min(Math.max(heightMeasureSpec, exactHeightSpec), maxHeightSpec));
	}

	public ResizableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ResizableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	@android.annotation.TargetApi(21)
	public ResizableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs);
	}
}
