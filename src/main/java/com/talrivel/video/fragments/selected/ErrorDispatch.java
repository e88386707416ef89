/*
 * Stateless Consumer whose kind picks a static handler: kinds 0 and 1 pass a Throwable to
 * AlbumListFragment or AlbumMediaFragment, 2 to 4 go to SelectedMediaViewModel, and 5 or any other
 * value goes to one of two RxSchedulers logging methods.
 */
package com.talrivel.video.fragments.selected;

import io.reactivex.rxjava3.functions.Consumer;
import app.rx.RxSchedulers;

public final class ErrorDispatch implements Consumer {
    public final int kind;

    public ErrorDispatch(int i) {
        this.kind = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                AlbumListFragment.dispatchError((Throwable) obj);
                return;
            case 1:
                AlbumMediaFragment.dispatchError((Throwable) obj);
                return;
            case 2:
                // Kind 2 is the only case that casts the value to Boolean; all others expect a
                // Throwable.
                SelectedMediaViewModel.ignoreResult((Boolean) obj);
                return;
            case 3:
                SelectedMediaViewModel.ignoreError((Throwable) obj);
                return;
            case 4:
                SelectedMediaViewModel.ignoreFailure((Throwable) obj);
                return;
            case 5:
                RxSchedulers.logError((Throwable) obj);
                return;
            default:
                RxSchedulers.logErrorOnly((Throwable) obj);
                return;
        }
    }
}
