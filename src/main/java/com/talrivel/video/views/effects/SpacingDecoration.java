/*
 * Puts a horizontal gap on both sides of every list item, except before the first item and after
 * the last. setSpacing changes the gap and makes the adapter rebind so the offsets are measured
 * again.
 */
package com.talrivel.video.views.effects;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final RecyclerView.Adapter<?> adapter;
    private int spacing;

    public SpacingDecoration(@NonNull RecyclerView.Adapter<?> adapter, int spacing) {
        this.adapter = adapter;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                 RecyclerView parent, RecyclerView.State state) {

        // A view with no adapter position (-1) matches neither edge test and gets both gaps. With
        // spacing 12 and three items, the offsets are (0,12), (12,12) and (12,0), so neighbouring
        // items end up 24 apart.
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();

        int leftSpacing = spacing;
        int rightSpacing = spacing;

        // no outer spacing before the first and after the last item
        if (position == 0) {
            leftSpacing = 0;
        }
        if (itemCount > 0 && position == itemCount - 1) {
            rightSpacing = 0;
        }

        outRect.set(leftSpacing, 0, rightSpacing, 0);
    }

    public void setSpacing(int spacing) {
        // The adapter is notified only when the value actually changes, which avoids a full rebind
        // for a no-op.
        if (this.spacing != spacing) {
            this.spacing = spacing;
            adapter.notifyDataSetChanged();
        }
    }

}
