/*
 * A Consumer that receives an ItemSelectionAdapter and applies one of three SelectedFilesFragment
 * operations to it, chosen by kind, with arg as the first operand.
 */
package com.talrivel.video.fragments.selected;

import com.talrivel.video.services.FileListTask;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;

import java.util.List;

import reactive.Consumer;

public final class SelectedConsumer implements Consumer {
    public final int kind;
    public final Object arg;

    public SelectedConsumer(Object obj, int i) {
        this.kind = i;
        this.arg = obj;
    }

    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        Object obj2 = this.arg;
        // arg must be a SelectedFilesFragment for kind 0, a FileListTask for kind 1 and a List for
        // any other kind. The accepted object must be an ItemSelectionAdapter in every case; a
        // mismatch throws ClassCastException.
        switch (i) {
            case 0:
                SelectedFilesFragment.unregisterAdapterObserver((SelectedFilesFragment) obj2, (ItemSelectionAdapter) obj);
                return;
            case 1:
                SelectedFilesFragment.submitFilteredFiles((FileListTask) obj2, (ItemSelectionAdapter) obj);
                return;
            default:
                SelectedFilesFragment.addSelectedItems((List) obj2, (ItemSelectionAdapter) obj);
                return;
        }
    }
}
