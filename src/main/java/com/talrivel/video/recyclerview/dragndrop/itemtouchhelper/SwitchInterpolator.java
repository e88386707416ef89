/*
 * Interpolator whose curve is picked by kind: 0 uses the drag-scroll curve and 1 the scroll cap
 * from DragItemTouchHelper.Callback, and any other value the ease-out curve.
 */
package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

import android.view.animation.Interpolator;

import com.talrivel.video.views.viewpager.EaseOutScroller;

public final class SwitchInterpolator implements Interpolator
{
	public final int kind;

	public SwitchInterpolator(int kind)
	{
		this.kind = kind;
	}

	@Override
	public final float getInterpolation(float input)
	{
		switch (kind)
		{
			case 0:
				return DragItemTouchHelper.Callback.interpolateDragScroll(input);
			case 1:
				return DragItemTouchHelper.Callback.interpolateScrollCap(input);
			default:
				return EaseOutScroller.interpolateEaseOut(input);
		}
	}

}
