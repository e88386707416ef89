/*
 * One object for two uses, set by what value holds: as a Consumer, value is an AtomicReference
 * handed with the received RecyclerView to IdleDispatchObserver.dispatchIdle; as a Mapper, value
 * is a RecyclerView used to map each child View to its ViewHolder.
 */
package com.talrivel.video.recyclerview.dragndrop.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.CollectionUtils;
import com.utils.executor.Consumer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Part of the DragAnimationUtils implementation.
 */
public final class RunnableBridge implements Consumer, CollectionUtils.Mapper
{
	public final Object value;

	public RunnableBridge(Object value)
	{
		this.value = value;
	}

	@Override
	public final void accept(Object rv)
	{
		IdleDispatchObserver.dispatchIdle((AtomicReference)value,(RecyclerView)rv);
	}

	// Conversion of a (View) to a (ViewHolder)
	@Override
	public final Object map(Object p1)
	{
		return DragAnimationUtils.getChildViewHolder((RecyclerView) value,(View)p1);
	}

}
