/*
 * Base RecyclerView adapter that remembers the RecyclerView it is attached to, which is null while
 * detached, and calls refresh on any recycled holder that implements Refreshable. Subclasses
 * overriding attach or detach must call super, as @CallSuper requires, so that getRecyclerView
 * stays accurate.
 */
package com.talrivel.video.views.adapters;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.recyclerview.Refreshable;
import com.utils.executor.TaskExecutor;

public abstract class RecyclerAdapterBase<VH extends RecyclerView.ViewHolder> extends  RecyclerView.Adapter<VH> {
    protected RecyclerView recyclerView;

    @CallSuper
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @CallSuper
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public void onViewRecycled(@NonNull VH holder) {
        TaskExecutor.consumeIfInstance(holder, Refreshable.class, (t) -> t.refresh());
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
