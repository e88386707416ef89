/*
 * Routes a view's checked toggle to one of two adapters by kind. Kind 0 casts to
 * SelectedMediaAdapter and updates selection from the toggled row, which is how
 * SelectedMediaAdapter uses it. Any other kind casts to GroupedDateSectionAdapter and selects the
 * header items for that view.
 */
package com.talrivel.video.views.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.ViewToggleListener;

public final class ItemEventListener implements ViewToggleListener {
    public final int kind;
    public final RecyclerView.Adapter adapter;

    public ItemEventListener(RecyclerView.Adapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public final void onViewToggled(View view, boolean checked) {
        final RecyclerView.Adapter captured = adapter;
        switch (kind) {
            case 0:
                SelectedMediaAdapter.updateCheckedView((SelectedMediaAdapter) captured, view, checked);
                return;
            default:
                GroupedDateSectionAdapter.selectHeaderItemsFor((GroupedDateSectionAdapter) captured, view, checked);
        }
    }
}
