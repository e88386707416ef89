/*
 * Routes an item tap reported by RecyclerItemTouchListener to the adapter that registered it,
 * picking that adapter's static click handler by mode.
 */
package com.talrivel.video.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterClickListener implements RecyclerItemTouchListener.ItemClickListener {

    public final int mode;
    public final RecyclerView.Adapter adapter;

    public AdapterClickListener(RecyclerView.Adapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // Mode 0 expects a WorkSpaceListAdapter.WorkSpaceItemAdapter and every other value expects
        // a SuggestionsSection.SuggestionAdapter, so a mismatched adapter fails with
        // ClassCastException at tap time.
        switch (this.mode) {
            case 0:
                WorkSpaceListAdapter.WorkSpaceItemAdapter.dispatchClick((WorkSpaceListAdapter.WorkSpaceItemAdapter) this.adapter, view, position);
                return;
            default:
                SuggestionsSection.SuggestionAdapter.handleItemClick((SuggestionsSection.SuggestionAdapter) this.adapter, view, position);
        }
    }
}
