/*
 * Extends the platform ItemTouchHelper so that a list with a removal area can react to drags.
 * Clients subclass the nested Callback, whose defaults draw through a shared overlay UI helper and
 * allow every drag. The constructor wraps that Callback in CallbackBridge, and the bridge is what
 * the platform helper actually calls. Between pick-up and drop the bridge keeps the dragged
 * holder. At the drop it marks the holder whose centre lies over removeView, so that the next
 * clearView for that holder runs the reset hook.
 */
package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * ItemTouchHelper whose Callback also hears when a drag picks up and drops a holder, when a
 * holder's view is reset, and may refuse the drag of a single holder (canDrag).
 */
public class DragItemTouchHelper extends ItemTouchHelper {

    /**
     * removeView is the area a dragged holder must be dropped on to get onItemReset.
     */
    public DragItemTouchHelper(@NonNull Callback callback, @NonNull View removeView) {
        super(new CallbackBridge(callback, removeView));
    }

    public abstract static class Callback extends ItemTouchHelper.Callback {

        /**
         * Static, so every Callback and the bridge draw and reset views through this one helper.
         */
        private static final ItemTouchUiUtil UI_UTIL = new ItemTouchUiImpl.OverlayUiUtil();

        /**
         * Speed-up of the edge auto-scroll over the time the drag stays at the edge.
         */
        public static float interpolateDragScroll(float t) {
            // t=0.5 gives 0.03125 and t=1 gives 1, so the scroll stays slow at first and speeds up
            // sharply at the end of the ramp.
            return t * t * t * t * t;
        }

        /**
         * Share of the maximum scroll speed for how far the view reaches past the edge.
         */
        public static float interpolateScrollCap(float t) {
            // Shifted quintic ease-out: t=0 gives 0, t=0.5 gives -0.03125+1=0.96875, and t=1 gives
            // 1, so a small overshoot already gives most of the speed.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }

        /**
         * Returning false for a holder makes the bridge strip its drag flags, leaving any swipe
         * flags.
         */
        public boolean canDrag(RecyclerView.ViewHolder viewHolder) {
            return true;
        }

        public void onItemPicked(RecyclerView.ViewHolder viewHolder) {
        }

        public void onItemDropped(RecyclerView.ViewHolder viewHolder) {
        }

        /**
         * The bridge calls this just before clearView, for a holder dropped on removeView.
         */
        public void onItemReset(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            UI_UTIL.resetView(viewHolder.itemView);
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // A null holder means the selection ended, so there is no view to mark.
            if (viewHolder != null) UI_UTIL.onSelected(viewHolder.itemView);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            UI_UTIL.clearView(viewHolder.itemView);
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            UI_UTIL.onDraw(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
            UI_UTIL.onDrawOver(c, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Hands the platform helper's calls to the Callback and adds the extra hooks: a holder that
     * canDrag refuses gets no drag directions, onItemPicked follows the selection of a holder for
     * a drag, onItemDropped the end of that drag. A holder dropped with its centre over the remove
     * view gets onItemReset and then clearView; any other holder only has its view reset.
     */
    private static final class CallbackBridge extends ItemTouchHelper.Callback {
        /**
         * makeFlag shifts 0xFF into the drag byte (0xFF << 16), so masking it out removes every
         * drag direction and keeps the swipe and idle bits.
         */
        private static final int DRAG_FLAGS = makeFlag(ACTION_STATE_DRAG, 0xFF);
        private final Callback callback;
        private final View removeView;
        /**
         * Set at pick-up and cleared at the drop; removed holds a holder dropped on removeView
         * until its clearView.
         */
        private RecyclerView.ViewHolder dragged;
        private RecyclerView.ViewHolder removed;

        CallbackBridge(Callback callback, View removeView) {
            this.callback = callback;
            this.removeView = removeView;
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            int flags = callback.getMovementFlags(recyclerView, viewHolder);
            return callback.canDrag(viewHolder) ? flags : flags & ~DRAG_FLAGS;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            return callback.onMove(recyclerView, viewHolder, target);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            callback.onSwiped(viewHolder, direction);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return callback.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return callback.isItemViewSwipeEnabled();
        }

        @Override
        public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                                   @NonNull RecyclerView.ViewHolder target) {
            return callback.canDropOver(recyclerView, current, target);
        }

        @Override
        public RecyclerView.ViewHolder chooseDropTarget(@NonNull RecyclerView.ViewHolder selected,
                                                        @NonNull List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
            return callback.chooseDropTarget(selected, dropTargets, curX, curY);
        }

        @Override
        public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos,
                            @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
            callback.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            if (viewHolder != null && actionState == ACTION_STATE_DRAG) {
                dragged = viewHolder;
                callback.onItemPicked(viewHolder);
            } else if (actionState == ACTION_STATE_IDLE && dragged != null) {
                // dragged is cleared first, so a second IDLE does not report the same drop again.
                RecyclerView.ViewHolder dropped = dragged;
                dragged = null;
                // Read at the release, while the view still stands where the finger left it.
                Rect item = new Rect();
                Rect remove = new Rect();
                dropped.itemView.getGlobalVisibleRect(item);
                // When removeView is not visible, getGlobalVisibleRect returns false and nothing
                // is marked. Example: an item at (100,400)-(300,600) has its centre at (200,500),
                // which lies inside a remove rect of (0,450)-(1080,700), so the holder is marked.
                removed = removeView.getGlobalVisibleRect(remove) && remove.contains(item.centerX(), item.centerY()) ? dropped : null;
                callback.onItemDropped(dropped);
            }
            // The client's own onSelectedChanged runs on every call, after the pick or drop hooks,
            // including for swipes.
            callback.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Compared by identity; on this path the client's clearView override is never called.
            if (viewHolder != removed) {
                Callback.UI_UTIL.clearView(viewHolder.itemView);
                return;
            }
            // The mark is cleared before the hooks run, so it applies to one clearView only.
            removed = null;
            callback.onItemReset(recyclerView, viewHolder);
            callback.clearView(recyclerView, viewHolder);
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            callback.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
            callback.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public int interpolateOutOfBoundsScroll(@NonNull RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
                                                int totalSize, long msSinceStartScroll) {
            // Forwarded, so an override in the client's Callback sets the edge auto-scroll speed.
            return callback.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
        }

        @Override
        public long getAnimationDuration(@NonNull RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
            // Forwarded, so an override in the client's Callback sets how long a holder takes to
            // settle after a drop or swipe.
            return callback.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        }
    }
}
