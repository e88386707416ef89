package com.talrivel.video.recyclerview.dragndrop.list;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.CollectionUtils;

/**
 * Part of the DragAnimationUtils implementation. Kind 26 runs as a Runnable on a ViewHolder and
 * its adapter: it removes the holder's item. Kind 27 is a per-holder Consumer on a RecyclerView
 * and its adapter: it binds the holder again at its position.
 */
public final class DragAnimationAction implements Runnable, CollectionUtils.Consumer
{
	public final int kind;
	public final Object first;
	public final RecyclerView.Adapter adapter;

	public DragAnimationAction(Object first, RecyclerView.Adapter adapter, int kind)
	{
		this.kind = kind;
		this.first = first;
		this.adapter = adapter;
	}

	@Override
	public final void run()
	{
		DragAnimationUtils.removeItem((RecyclerView.ViewHolder) first, adapter, null);
	}

	@Override
	public final void accept2(Object holder)
	{
		RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) holder;
		adapter.onBindViewHolder(viewHolder, viewHolder.getAdapterPosition());
	}
}
