/*
 * Works like AdapterClickListener but for long presses: it forwards a RecyclerItemTouchListener
 * long press to the registering adapter's static long-click handler, chosen by mode.
 */
package com.talrivel.video.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterLongClickListener implements RecyclerItemTouchListener.ItemLongPressListener {

    public final int mode;
    public final RecyclerView.Adapter adapter;

    public AdapterLongClickListener(RecyclerView.Adapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void onItemLongPress(View view, int position) {
        // Mode 0 casts to WorkSpaceItemAdapter and any other value to SuggestionAdapter, so the
        // constructor's adapter and mode must agree or the cast throws on the first long press.
        switch (this.mode) {
            case 0:
                WorkSpaceListAdapter.WorkSpaceItemAdapter.dispatchLongClick((WorkSpaceListAdapter.WorkSpaceItemAdapter) this.adapter, view, position);
                return;
            default:
                SuggestionsSection.SuggestionAdapter.handleItemLongClick((SuggestionsSection.SuggestionAdapter) this.adapter, view, position);
        }
    }
}
