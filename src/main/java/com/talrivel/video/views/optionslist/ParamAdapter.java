/*
 * Holds the param items for the options strip and binds each one to its ItemParamView before the
 * scroll-select base class applies its own binding. setItems replaces the whole list and redraws
 * every row.
 */
package com.talrivel.video.views.optionslist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.adapters.ScrollSelectAdapter;
import com.talrivel.video.views.effects.ItemParamView;

import java.util.ArrayList;
import java.util.List;

class ParamAdapter extends ScrollSelectAdapter<ParamItem> {

    /**
     * getItems returns this list itself, so callers see and can change the live contents.
     */
    private final List<ParamItem> items = new ArrayList<>();

    public ParamAdapter(@NonNull RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ParamItem item = getItem(position);
        if (item != null) {
            ((ItemParamView) holder.itemView).bindOption(item);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void reloadItems() {
        items.clear();
    }

    @NonNull
    public List<ParamItem> getItems() {
        return items;
    }

    @Override
    @Nullable
    public ParamItem getItem(int position) {
        // Out-of-range positions, such as stale ones from taps, give null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void setItems(@NonNull List<ParamItem> items) {
        reloadItems();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
