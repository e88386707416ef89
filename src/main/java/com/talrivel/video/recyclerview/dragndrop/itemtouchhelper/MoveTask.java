package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.executor.TaskExecutor;

/**
 * Part of the {@link ItemTouchCallback} class: carries a move from one holder onto another.
 */
public final class MoveTask implements TaskExecutor.ThrowingRunnable
{
	/**
	 * Kind 5 is the only kind: it runs dispatchMove.
	 */
	public final int kind;
	public final ItemTouchCallback helper;
	public final RecyclerView.ViewHolder viewHolder;
	public final RecyclerView.ViewHolder target;

	public MoveTask(ItemTouchCallback helper, int kind, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
	{
		this.kind = kind;
		this.helper = helper;
		this.viewHolder = viewHolder;
		this.target = target;
	}

	@Override
	public final void run()
	{
		ItemTouchCallback.dispatchMove(helper, viewHolder, target);
	}
}
