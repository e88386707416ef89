/*
 * Connects AlbumMediaFragment to two framework callbacks: a swipe refresh calls refreshMedia, and
 * the download activity's result is cast to ArrayList and passed to onDownloadResult.
 */
package com.talrivel.video.fragments.selected;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public final class ForwardingListener implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener {
    public final AlbumMediaFragment owner;

    public ForwardingListener(AlbumMediaFragment albumMediaFragment) {
        this.owner = albumMediaFragment;
    }

    @Override
    public final void onRefresh() {
        AlbumMediaFragment.refreshMedia(this.owner);
    }

    @Override
    public final void onActivityResult(Object obj) {
        AlbumMediaFragment.onDownloadResult(this.owner, (ArrayList) obj);
    }
}
