/*
 * Base list item for a sectioned RecyclerView adapter; it passes a fixed layout resource and its
 * section id to SectionedItem and creates a TextHolder holding the title view. RecyclerHolder is
 * another holder that finds a nested RecyclerView by the id its caller supplies. onBind is an
 * empty hook for subclasses.
 */
package com.talrivel.video.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.sectioned.SectionedItem;

public abstract class SectionItem extends SectionedItem {
    public SectionItem(int sectionId) {
        super(2131558487, sectionId);
    }

    public void onBind() {
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new TextHolder(view);
    }

    public static class RecyclerHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;

        public RecyclerHolder(View view, int recyclerId) {
            super(view);
            recyclerView = view.findViewById(recyclerId);
        }

        @NonNull
        public RecyclerView getRecyclerView() {
            return recyclerView;
        }
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TextHolder(View view) {
            super(view);
            titleView = view.findViewById(2131362117);
        }
    }
}
