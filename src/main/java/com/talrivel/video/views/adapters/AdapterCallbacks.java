/*
 * Lets one RecyclerView adapter act as a view consumer, a value supplier and an item consumer at
 * once. Each method casts the stored adapter to the type it needs. accept(View) casts to
 * ScrollSelectAdapter, while call and accept2 cast to BaseTimelineThumbnailAdapter. Calling a
 * method that doesn't match the wrapped adapter's real type throws ClassCastException.
 */
package com.talrivel.video.views.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.core.MediaSegment;
import com.utils.CollectionUtils;
import com.utils.executor.TaskExecutor;

import reactive.Supplier;

public final class AdapterCallbacks implements Supplier, CollectionUtils.Consumer, TaskExecutor.ViewCallback {
    public final RecyclerView.Adapter adapter;

    public AdapterCallbacks(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void accept(View view) {
        ScrollSelectAdapter.onViewAttached((ScrollSelectAdapter) adapter, view);
    }

    @Override
    public final Object call() {
        return BaseTimelineThumbnailAdapter.computeTotalWidthOf((BaseTimelineThumbnailAdapter) adapter);
    }

    @Override
    public final void accept2(Object arg) {
        // The argument must be a MediaSegment, since it is cast before addDurationTo gets it.
        BaseTimelineThumbnailAdapter.addDurationTo((BaseTimelineThumbnailAdapter) adapter, (MediaSegment) arg);
    }
}
