/*
 * Receives a section listener through accept and forwards it, with the stored adapter, view and
 * position, to a WorkSpaceItemAdapter static dispatcher that posts the deferred call.
 */
package com.talrivel.video.recyclerview;

import android.view.View;

import com.talrivel.video.views.sectioned.Section;

public final class SectionCallback implements reactive.Consumer {

    public final int mode;
    public final WorkSpaceListAdapter.WorkSpaceItemAdapter adapter;
    public final View view;
    public final int position;

    public SectionCallback(WorkSpaceListAdapter.WorkSpaceItemAdapter adapter, View view, int position, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.view = view;
        this.position = position;
    }

    @Override
    public final void accept(Object t) {
        // A nonzero mode goes through dispatchHeaderClick and needs an OnSectionClickListener.
        // Mode 0 goes through dispatchItemLongClick and needs a SectionLongClickListener.
        if (this.mode != 0) {
            WorkSpaceListAdapter.WorkSpaceItemAdapter.dispatchHeaderClick(this.position, this.view, this.adapter, (Section.OnSectionClickListener)t);
            return;
        }
        WorkSpaceListAdapter.WorkSpaceItemAdapter.dispatchItemLongClick(this.position, this.view, this.adapter, (Section.SectionLongClickListener)t);
    }
}
