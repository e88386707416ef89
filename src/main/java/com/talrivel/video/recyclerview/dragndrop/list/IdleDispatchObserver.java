/*
 * One-shot adapter observer: on the first onChanged it unregisters itself, then posts a
 * RunnableBridge holding the stored runnable reference to run after delay with the RecyclerView as
 * receiver. RunnableBridge.accept then calls dispatchIdle, which passes the reference to
 * TaskExecutor.consumeAndClear.
 */
package com.talrivel.video.recyclerview.dragndrop.list;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.preview.PreviewActionConsumer;
import com.talrivel.video.recyclerview.RefreshingObserver;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Part of the DragAnimationUtils implementation.
 */
class IdleDispatchObserver extends RefreshingObserver
{
	final RecyclerView.Adapter adapter;
	final RecyclerView view;
	final AtomicReference reference;
	final long delay;

	IdleDispatchObserver(RecyclerView.Adapter adapter, RecyclerView view, AtomicReference reference, long delay)
	{
		super();
		this.adapter = adapter;
		this.view = view;
		this.reference = reference;
		this.delay = delay;
	}

	private static void consumeIdle(AtomicReference reference, RecyclerView view)
	{
		TaskExecutor.consumeAndClear(reference, new PreviewActionConsumer(23));
	}

	@Override
	public void onChanged()
	{
		// Unregistering first keeps later adapter changes from posting the runnable again.
		adapter.unregisterAdapterDataObserver(this);
		final RecyclerView recyclerView = this.view;
		final AtomicReference reference = this.reference;
		TaskExecutor.postDelayedWithReceiver(recyclerView, new RunnableBridge(reference), delay);
	}

	public static void dispatchIdle(AtomicReference reference, RecyclerView view)
	{
		consumeIdle(reference,view);
	}
}
