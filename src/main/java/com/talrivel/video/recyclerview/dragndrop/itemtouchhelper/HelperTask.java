/*
 * Deferred task carrying an ItemTouchCallback and a view holder: mode 0, created by onItemDropped,
 * runs dispatchSelected, and any other mode, created by onItemPicked with 1, runs
 * dispatchReleased. Both end in private handlers of that callback which call its
 * ItemTouchListener.
 */
package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

import androidx.recyclerview.widget.RecyclerView;

import com.utils.executor.TaskExecutor;

/**
 * Part of the {@link ItemTouchCallback} class.
 */
public final class HelperTask implements TaskExecutor.ThrowingRunnable
{
	public final int mode;
	public final ItemTouchCallback helper;
	public final RecyclerView.ViewHolder viewHolder;

	public HelperTask(ItemTouchCallback helper, RecyclerView.ViewHolder viewHolder, int mode)
	{
		this.mode = mode;
		this.helper = helper;
		this.viewHolder = viewHolder;
	}

	@Override
	public final void run()
	{
		int mode = this.mode;
		RecyclerView.ViewHolder viewHolder = this.viewHolder;
		ItemTouchCallback helper = this.helper;
		switch (mode)
		{
			case 0:
				ItemTouchCallback.dispatchSelected(helper, viewHolder);
				return;
			default:
				ItemTouchCallback.dispatchReleased(helper, viewHolder);
		}
	}

}
