package com.talrivel.video.fragments.selected;

import androidx.lifecycle.T_2;
import androidx.paging.e0_2;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * What target and the accepted value must be depends on kind. A mismatched pair throws
 * ClassCastException.
 */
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
        switch (i) {
            case 0:
                AlbumListFragment.forwardPagingData((AlbumListFragment) obj2, (e0_2) obj);
                return;
            case 1:
                AlbumMediaFragment.forwardPagingData((AlbumMediaFragment) obj2, (e0_2) obj);
                return;
            case 2:
                SelectedMediaViewModel.publishErrorFor((SelectedMediaViewModel) obj2, (Throwable) obj);
                return;
            // Any kind above 2 treats target as T_2 and the value as a Boolean.
            default:
                ((T_2) obj2).r((Boolean) obj);
                return;
        }
    }
}
