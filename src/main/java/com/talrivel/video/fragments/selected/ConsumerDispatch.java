/*
 * Adapts one RxJava Consumer to several callbacks: kind, fixed at construction, picks whether
 * accept forwards the value to a paging dispatcher on AlbumListFragment or AlbumMediaFragment, to
 * SelectedMediaViewModel's download error handler, or posts it to a MutableLiveData.
 */
package com.talrivel.video.fragments.selected;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.PagingData;

import io.reactivex.rxjava3.functions.Consumer;

public final class ConsumerDispatch implements Consumer {
    public final int kind;
    public final Object target;

    public ConsumerDispatch(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        Object obj2 = this.target;
        // target and the value are cast per case, so a mismatched pair fails with
        // ClassCastException inside accept.
        switch (i) {
            case 0:
                AlbumListFragment.dispatchPagingData((AlbumListFragment) obj2, (PagingData) obj);
                return;
            case 1:
                AlbumMediaFragment.dispatchPagingData((AlbumMediaFragment) obj2, (PagingData) obj);
                return;
            case 2:
                SelectedMediaViewModel.handleDownloadError((SelectedMediaViewModel) obj2, (Throwable) obj);
                return;
            // Any kind above 2 treats target as MutableLiveData and the value as a Boolean.
            default:
                ((MutableLiveData) obj2).postValue((Boolean) obj);
                return;
        }
    }
}
