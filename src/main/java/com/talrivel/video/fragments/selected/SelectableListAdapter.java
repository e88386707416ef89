/*
 * Base ListAdapter for SelectionItem rows that keeps a set of selected adapter positions and uses
 * each item's type as its view type. Toggling a position notifies that row with a Boolean payload
 * that names its new state.
 */
package com.talrivel.video.fragments.selected;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class SelectableListAdapter extends ListAdapter<SelectionItem, RecyclerView.ViewHolder> {

    /**
     * Keyed by position, not by item, so an entry stays tied to its index when the list is
     * resubmitted.
     */
    private final Set<Integer> selectedPositions;


    protected SelectableListAdapter() {
        // Items count as the same only when both type and payload are equal; their contents then
        // count as unchanged when the types match.
        super(new DiffUtil.ItemCallback<SelectionItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull SelectionItem oldItem, @NonNull SelectionItem newItem) {
                return Objects.equals(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull SelectionItem oldItem, @NonNull SelectionItem newItem) {
                return oldItem.getType() == newItem.getType();
            }
        });
        selectedPositions = new HashSet<>();
    }

    @Override
    public SelectionItem getItem(int position) {
        return super.getItem(position);
    }

    public void toggleSelection(int position) {
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
            notifyItemChanged(position, true);
        } else { // if selectedPositions.contains(position)
            selectedPositions.remove(position);
            notifyItemChanged(position, false);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }
}
