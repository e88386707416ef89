/*
 * Item list that can scroll a given item into view, either plainly or centred. Centring needs an
 * item width, which is captured from the first measured bound holder (or from onViewAttached) and
 * stored in selectedPosition, which stays -1 until then. A centred request made before the width
 * is known scrolls plainly and stores the item in pendingItem. Once the width is captured, that
 * item is selected again with centring. Selection walks items with forEachItem and an
 * ItemPredicateCallback, stopping at the first identity match.
 */
package com.talrivel.video.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.utils.CollectionUtils;
import com.utils.executor.TaskExecutor;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ScrollSelectAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView recyclerView;
    /**
     * Holds the captured item width in pixels, not a position; -1 means not yet captured.
     */
    private final AtomicInteger selectedPosition = new AtomicInteger(-1);
    /**
     * Item whose centred selection waits for the width to be captured; null when nothing is
     * waiting.
     */
    private final AtomicReference<T> pendingItem = new AtomicReference<>();

    public ScrollSelectAdapter(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public static boolean selectWithScrollCheck(ScrollSelectAdapter adapter, Object selected, Object item, int position) {
        return adapter.scrollToItemCentered(selected, item, position);
    }

    public static boolean selectWithoutScrollCheck(ScrollSelectAdapter adapter, Object selected, Object item, int position) {
        return adapter.scrollToItem(selected, item, position);
    }

    public static void onViewAttached(ScrollSelectAdapter adapter, View view) {
        adapter.captureItemWidth(view);
    }

    private void captureItemWidth(View view) {
        // Only the first capture is stored; later measured or attached views are ignored once the
        // value is non-negative.
        if(selectedPosition.get() < 0) {
            selectedPosition.set(view.getWidth());
            // Replays the waiting selection now that the width exists, then clears it so it runs
            // once.
            TaskExecutor.consumeIfNonNull(pendingItem.get(), item-> selectItemWithScroll(item));
            pendingItem.set(null);
        }

    }

    private boolean scrollToItem(Object selected, Object item, int position) {
        // Uses identity (==), not equals, so only the same instance matches.
        if(selected == item) {
            recyclerView.scrollToPosition(position);
            return true;
        }
        return false;
    }

    private void centerItem(int firstItemWidth, int position, LinearLayoutManager manager) {
        int scrollableWidth = recyclerView.getWidth()
                - recyclerView.getPaddingLeft()
                - recyclerView.getPaddingRight();

        // Example: a RecyclerView 1080px wide with 20px padding on each side gives 1040; an item
        // 200px wide gives offset 420, placing it in the middle. Every item is assumed to be as
        // wide as the first one.
        int offset = (scrollableWidth - firstItemWidth) / 2;
        manager.scrollToPositionWithOffset(position, offset);

    }

    private boolean scrollToItemCentered(Object selected, Object item, int position) {
        if(selected == item) {
            int firstItemWidth = selectedPosition.get();
            if(firstItemWidth > 0) {
                // Centring is applied only with a LinearLayoutManager; with any other manager
                // nothing scrolls, but a match is still reported.
                TaskExecutor.consumeIfInstance(recyclerView.getLayoutManager(),
                        LinearLayoutManager.class, (manager) -> centerItem(firstItemWidth, position, manager));
            } else {
                // The plain scroll brings the item on screen, so a holder gets bound and measured,
                // which then triggers the centred replay.
                pendingItem.set((T) selected);
                recyclerView.scrollToPosition(position);
            }
            return true;
        }
        return false;
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder{

        public SimpleViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public abstract T getItem(int position);
    @Override
    public abstract int getItemCount();

    @CallSuper
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
         // Width capture is scheduled only until a width has been stored, so later binds add no
         // measurement callbacks.
         if(selectedPosition.get() < 0) {
                TaskExecutor.dispatchViewWhenMeasured(holder.itemView, this::captureItemWidth);
         }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layout.
        return new SimpleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail_big_6, parent, false));
    }

    protected abstract void reloadItems();
    /**
     * Items are reloaded before the notify, so the RecyclerView reads the new count and items.
     */
    public void refresh() {
        reloadItems();
        notifyDataSetChanged();
    }

    protected void forEachItem(@NonNull CollectionUtils.IndexedPredicate<T> callback) {
        // Stops at the first item the callback accepts; the count is read again on each pass.
        for (int i = 0; i < getItemCount(); i++) {
            if(callback.testAt(getItem(i), i)) {
                return;
            }
        }
    }

    public void refreshAll(){
        for (int i = 0; i < getItemCount(); i++) {
           // Notifies each position separately instead of a full data-set change.
           notifyItemChanged(i);
        }
    }

    public void selectItemWithoutScroll(@NonNull T item) {
         forEachItem(new ItemPredicateCallback(this, item,0));
    }


    public void selectItemWithScroll(@NonNull T item) {
        forEachItem(new ItemPredicateCallback(this, item, 1));
    }
}
