/*
 * Bridges two callback interfaces to one SelectedFilesFragment: a change in a Realm collection
 * reloads its files, and a consumed fragment is passed with it to copyStateFrom.
 */
package com.talrivel.video.fragments.selected;

import com.talrivel.video.data.RealmCollectionBinder;
import com.utils.executor.Consumer;

public final class SelectedFilesCallback implements RealmCollectionBinder.ChangeCallback, Consumer {
    public final SelectedFilesFragment target;

    public SelectedFilesCallback(SelectedFilesFragment target) {
        this.target = target;
    }

    @Override
    public final void accept(Object obj) {
        SelectedFilesFragment.copyStateFrom(this.target, (SelectedFilesFragment) obj);
    }

    @Override
    public final void onChanged() {
        SelectedFilesFragment.reloadFiles(this.target);
    }
}
