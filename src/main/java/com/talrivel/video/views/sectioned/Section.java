package com.talrivel.video.views.sectioned;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One block of a SectionContainer: a header row followed by getContentItemCount() content rows,
 * each created from its own layout.
 */
public abstract class Section {

    public interface OnSectionClickListener {
        void onSectionClick(View view, Section section, int position);
    }

    public interface SectionLongClickListener {
        void onSectionItemLongClick(View view, Section section, int position);
    }

    public abstract int getHeaderLayoutId();

    public abstract int getContentLayoutId();

    public abstract int getContentItemCount();

    /**
     * Creates the header holder.
     */
    public abstract RecyclerView.ViewHolder createViewHolder(View view);

    public abstract RecyclerView.ViewHolder createContentViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * A section without content rows is not shown.
     */
    public boolean shouldShow() {
        return getContentItemCount() > 0;
    }
}
