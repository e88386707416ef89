/*
 * One click listener class serves two fragments: kind picks the static handler, which is called
 * with the target fragment and the clicked view.
 */
package com.talrivel.video.fragments.selected;

import android.view.View;

import com.talrivel.video.fragments.BaseRealmFragment;

public final class SelectedClickListener implements View.OnClickListener {
    public final int kind;
    public final BaseRealmFragment target;

    public SelectedClickListener(BaseRealmFragment baseRealmFragment, int i) {
        this.kind = i;
        this.target = baseRealmFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        BaseRealmFragment baseRealmFragment = this.target;
        // Kinds 0 and 1 go to SelectedFilesFragment handlers, and any other value goes to
        // AlbumListFragment.dispatchSignIn. target must be of the matching fragment class, or the
        // cast throws ClassCastException.
        switch (i) {
            case 0:
                SelectedFilesFragment.onLayoutClick((SelectedFilesFragment) baseRealmFragment, view);
                return;
            case 1:
                SelectedFilesFragment.handleFabClick((SelectedFilesFragment) baseRealmFragment, view);
                return;
            default:
                AlbumListFragment.dispatchSignIn((AlbumListFragment) baseRealmFragment, view);
                return;
        }
    }
}
