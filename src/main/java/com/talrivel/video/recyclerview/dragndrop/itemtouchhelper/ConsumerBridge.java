/*
 * Routes a two-argument callback by mode: mode 0 casts target to ItemTouchCallback and forwards a
 * view holder and Integer position to its swipe dispatch, and any other mode hands two Matrix
 * values to EffectTransformer.setMatrices. Casts are unchecked, so target must match mode.
 */
package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

import android.graphics.Matrix;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.controller.EffectTransformer;

import reactive.BiConsumer;

/**
 * Part of the ItemTouchCallback implementation.
 */
public final class ConsumerBridge implements BiConsumer
{
	public final int mode;
	public final Object target;

	public ConsumerBridge(Object target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void accept(Object p1, Object p2)
	{
		Object target = this.target;
		switch (mode)
		{
			case 0:
				ItemTouchCallback.dispatchPositionAction((ItemTouchCallback)target, (RecyclerView.ViewHolder) p1, (Integer) p2);
				return;
			default:
				EffectTransformer.setMatrices((EffectTransformer)target,(Matrix)p1,(Matrix)p2);
		}
	}

}
