/*
 * Turns drag and swipe events from DragItemTouchHelper into calls on an ItemTouchListener and on
 * ItemTouchViewHolder hooks. Pick, drop, move, swipe and selection changes are wrapped in small
 * task or consumer objects handed to TaskExecutor.runSafely; HelperTask and ConsumerBridge call
 * back into the static dispatch methods here, which reach the private instance handlers. During a
 * swipe, onChildDraw fades and shifts the row itself, and clearView restores full alpha.
 */
package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.controllers.notifications.CallbackAction;
import com.talrivel.video.recyclerview.dragndrop.animation.DragAnimationTarget;
import com.utils.executor.TaskExecutor;

import reactive.BiConsumer;

/**
 * Helps to dispatch touch event to {@link ItemTouchListener}
 */

public class ItemTouchCallback extends DragItemTouchHelper.Callback
{
	/**
	 * alpha value meaning as opaque.
	 */
	public static final float FULL_ALPHA = 1f;

	/**
	 * Receives the select, release, move and swipe events sent by the private handlers below.
	 */
	private final ItemTouchListener listener;

	public ItemTouchCallback(ItemTouchListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Calls biConsumer with the holder and its layout position, or does nothing when the holder
	 * has no position.
	 */
	public static void notifyPositionAction(RecyclerView.ViewHolder viewHolder, BiConsumer biConsumer)
	{
		forwardPosition(viewHolder, biConsumer);
	}

	/**
	 * Entry point for ConsumerBridge mode 0, which onSwiped hands to notifyPositionWith.
	 */
	public static void dispatchPositionAction(ItemTouchCallback c, RecyclerView.ViewHolder viewHolder, Integer position)
	{
		c.onSwipedInternal(viewHolder, position);
	}

	/**
	 * The three notifyPosition helpers cast the holder to ItemTouchViewHolder, so callers must
	 * check that type first: Selected runs onDragEnd, Released runs onDragStart and Swiped runs
	 * onDragReset.
	 */
	public static void notifyPositionSelected(RecyclerView.ViewHolder viewHolder, Integer position)
	{
		invokeClear(viewHolder, position);
	}

	public static void notifyPositionReleased(RecyclerView.ViewHolder viewHolder, Integer position)
	{
		invokeStart(viewHolder, position);
	}

	public static void dispatchMove(ItemTouchCallback c, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
	{
		c.onMoveInternal(viewHolder, target);
	}

	public static void dispatchReleased(ItemTouchCallback c, RecyclerView.ViewHolder viewHolder)
	{
		c.onReleasedInternal(viewHolder);
	}

	/**
	 * Wraps holder and consumer in a CallbackAction and passes it to TaskExecutor.runSafely;
	 * onSelectedChanged, onSwiped, clearView and onItemReset all go through here.
	 */
	protected <T extends RecyclerView.ViewHolder> void notifyPositionWith(@NonNull final T viewHolder, @NonNull final
	BiConsumer<T, Integer> biConsumer)
	{
		TaskExecutor.runSafely(new CallbackAction(viewHolder, biConsumer, 3));
	}

	public static void notifyPositionSwiped(RecyclerView.ViewHolder viewHolder, Integer position)
	{
		invokeReset(viewHolder, position);
	}

	public static void dispatchSelected(ItemTouchCallback c, RecyclerView.ViewHolder viewHolder)
	{
		c.onSelectedInternal(viewHolder);
	}

	@Override
	public boolean isLongPressDragEnabled()
	{
		return true;
	}

	@Override
	public boolean isItemViewSwipeEnabled()
	{
		return true;
	}

	@Override
	public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
				  boolean isCurrentlyActive)
	{
		// For actionState 1 the row is drawn here instead of by the superclass: it is shifted by
		// dX and faded in proportion to how far it has moved across its own width.
		if (actionState != 1)
		{
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
		}

		else
		{
			// Example: width 400 and dX -100 give alpha 1 - 100/400 = 0.75; at dX equal to the
			// width alpha reaches 0.
			final float alpha = FULL_ALPHA - Math.abs(dX) / (float) viewHolder.itemView.getWidth();

			viewHolder.itemView.setAlpha(alpha);
			viewHolder.itemView.setTranslationX(dX);
		}
	}

	@Override
	public void onItemDropped(RecyclerView.ViewHolder viewHolder)
	{
		// Only DragAnimationTarget holders get the drop task, because onSelectedInternal casts to
		// that type.
		if(viewHolder instanceof DragAnimationTarget)
		{
			TaskExecutor.runSafely(new HelperTask(this,viewHolder,0));
		}
	}

	/**
	 * Runs from HelperTask mode 0 after a drop: resets the holder's drag animation state, then
	 * reports it through onItemReleased.
	 */
	private void onSelectedInternal(RecyclerView.ViewHolder viewHolder)
	{
		((DragAnimationTarget) viewHolder).reset();

		listener.onItemReleased(viewHolder);
	}

	private void onReleasedInternal(RecyclerView.ViewHolder viewHolder)
	{
		listener.onItemSelected(viewHolder);
	}

	@Override
	public void onItemPicked(RecyclerView.ViewHolder viewHolder)
	{
		// No type check is needed here, since onReleasedInternal only passes the holder to the
		// listener through onItemSelected.
		TaskExecutor.runSafely(new HelperTask(this,viewHolder,1));
	}

	@Override
	public boolean canDrag(RecyclerView.ViewHolder viewHolder)
	{
		// Holders that are not DragAnimationTarget can always be dragged.
		if (viewHolder instanceof DragAnimationTarget)
		{
			return ((DragAnimationTarget) viewHolder).canDrag();
		}

		return true;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder normal, RecyclerView.ViewHolder target)
	{
		// Moves only between holders whose view types match. A target that refuses drops also
		// cancels the move.
		if(normal.getItemViewType()!=target.getItemViewType())
		{
			return false;
		}
		if(target instanceof DragAnimationTarget) {
			if (!((DragAnimationTarget) target).canSwipe())
			{
				return false;
			}
		}
		// The move is handed to TaskExecutor as a MoveTask, and true is returned whatever that
		// task does.
		TaskExecutor.runSafely(new MoveTask(this,5,normal,target));
		return true;
	}

	private void onMoveInternal(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
	{
		listener.onItemMove(viewHolder,target);
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
	{
		// Holder hooks are queued only for a non-zero action state; the superclass is called in
		// every case afterwards.
		if (actionState != 0 && viewHolder instanceof ItemTouchViewHolder)
		{
			notifyPositionWith(viewHolder,new TwoArgDispatcher(19));
		}

		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
	{
		// ConsumerBridge mode 0 carries the holder and its position to onSwipedInternal, so the
		// listener learns only the position.
		notifyPositionWith(viewHolder,new ConsumerBridge(this,0));
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
	{
		super.clearView(recyclerView, viewHolder);

		// Undoes any fade left by onChildDraw.
		viewHolder.itemView.setAlpha(FULL_ALPHA);

		if (viewHolder instanceof ItemTouchViewHolder)
		{
			notifyPositionWith(viewHolder,new TwoArgDispatcher(17));
		}
	}

	private static void invokeClear(RecyclerView.ViewHolder viewHolder, Integer position)
	{
		((ItemTouchViewHolder) viewHolder).onDragEnd();
	}

	private static void invokeStart(RecyclerView.ViewHolder viewHolder, Integer position)
	{
		((ItemTouchViewHolder) viewHolder).onDragStart();
	}

	private static void invokeReset(RecyclerView.ViewHolder viewHolder, Integer position)
	{
		((ItemTouchViewHolder) viewHolder).onDragReset();
	}

	@Override
	public void onItemReset(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
	{
		super.onItemReset(recyclerView, viewHolder);

		if (viewHolder instanceof ItemTouchViewHolder)
		{
			notifyPositionWith(viewHolder,new TwoArgDispatcher(18));
		}
	}

	private void onSwipedInternal(RecyclerView.ViewHolder viewHolder, Integer position)
	{
		listener.onItemSwiped(position);
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
	{
		final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

		// Both branches return the same flags, so the layout manager type does not change the
		// result.
		if (layoutManager instanceof GridLayoutManager)
		{
			return DragItemTouchHelper.Callback.makeMovementFlags(15, 0);
		}

		return DragItemTouchHelper.Callback.makeMovementFlags(15, 0);
	}

	@Override
	public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int previousScrollDirection, int requestedScrollDirection,
				 int viewSize, long viewDurationMs)
	{
		final int scroll = super.interpolateOutOfBoundsScroll(recyclerView, previousScrollDirection, requestedScrollDirection,
				viewSize, viewDurationMs);

		// Edge scroll speed is cut to a tenth by integer division: 45 becomes 4, -23 becomes -2,
		// magnitudes 2 to 9 become 0, and -1, 0 and 1 pass through unchanged.
		return (Math.abs(scroll) > 1) ? scroll / 10 : scroll;
	}

	private static void forwardPosition(RecyclerView.ViewHolder viewHolder, BiConsumer biConsumer)
	{
		final int position = viewHolder.getLayoutPosition();
		// A layout position of -1 (RecyclerView.NO_POSITION) means the holder is not laid out, so
		// the consumer is skipped.
		if (position > -1)
		{
			biConsumer.accept(viewHolder, position);
		}
	}
}
