/*
 * Wraps a fragment's load-state handler as a Kotlin Function1, so it can be passed where a
 * CombinedLoadStates callback is expected. The fragment and its three views are captured once at
 * construction. On every invoke they are handed to the static dispatchLoadState, and its return
 * value becomes invoke's result.
 */
package com.talrivel.video.fragments.selected;

import android.widget.ProgressBar;

import androidx.paging.CombinedLoadStates;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrivel.video.fragments.BaseRealmFragment;
import com.talrivel.video.views.PlaceholderView;

import kotlin.jvm.functions.Function1;

/**
 * Maps a CombinedLoadStates value through the fragment's dispatchLoadState with the given views. Which fragment
 * class is used depends on kind.
 */
public final class DispatchFunction implements Function1 {
    /**
     * 0 selects AlbumListFragment; every other value, negative ones included, selects
     * AlbumMediaFragment.
     */
    public final int kind;
    public final BaseRealmFragment fragment;
    public final SwipeRefreshLayout swipeLayout;
    public final ProgressBar progressBar;
    public final PlaceholderView placeholder;

    public DispatchFunction(BaseRealmFragment baseRealmFragment, SwipeRefreshLayout swipeRefreshLayout, ProgressBar progressBar, PlaceholderView placeholderView, int i) {
        this.kind = i;
        this.fragment = baseRealmFragment;
        this.swipeLayout = swipeRefreshLayout;
        this.progressBar = progressBar;
        this.placeholder = placeholderView;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.kind;
        ProgressBar progressBar = this.progressBar;
        SwipeRefreshLayout swipeLayout = this.swipeLayout;
        PlaceholderView placeholder = this.placeholder;
        BaseRealmFragment baseRealmFragment = this.fragment;
        switch (i) {
            case 0:
                // fragment is cast to the class that kind selects, so an AlbumMediaFragment passed
                // with kind 0 throws ClassCastException here.
                return AlbumListFragment.dispatchLoadState((AlbumListFragment) baseRealmFragment, swipeLayout, progressBar, placeholder, (CombinedLoadStates) obj);
            default:
                return AlbumMediaFragment.dispatchLoadState((AlbumMediaFragment) baseRealmFragment, swipeLayout, progressBar, placeholder, (CombinedLoadStates) obj);
        }
    }
}
