/*
 * Bridges two listener interfaces to AlbumListFragment: a swipe refresh calls its dispatchRefresh,
 * and an album click passes the view and position to dispatchAlbumClick, so one object can be
 * registered as both listeners.
 */
package com.talrivel.video.fragments.selected;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class RefreshListener implements AlbumListFragment.AlbumAdapter.AlbumClickListener, SwipeRefreshLayout.OnRefreshListener {
    public final AlbumListFragment owner;

    public RefreshListener(AlbumListFragment albumListFragment) {
        this.owner = albumListFragment;
    }

    @Override
    public final void onRefresh() {
        AlbumListFragment.dispatchRefresh(this.owner);
    }

    @Override
    public final void onItemClick(View view, int i) {
        AlbumListFragment.dispatchAlbumClick(this.owner, view, i);
    }
}
