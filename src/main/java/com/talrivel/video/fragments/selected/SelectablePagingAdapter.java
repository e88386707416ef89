/*
 * Base PagingDataAdapter for SelectionItem rows that tracks selection as a set of items rather
 * than positions. Selection changes call notifyItemChanged with a Boolean payload, which the
 * payload-aware onBindViewHolder applies to itemView's selected state. clearSelection and
 * selectAll trigger full rebinds instead. Subclasses supply the full bind.
 */
package com.talrivel.video.fragments.selected;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class SelectablePagingAdapter extends PagingDataAdapter<SelectionItem, RecyclerView.ViewHolder> {

    /**
     * Membership uses SelectionItem.equals, so two rows with the same type and payload count as
     * one selection, and getSelectedCount counts them once.
     */
    private final Set<SelectionItem> selectedItems;


    public SelectablePagingAdapter() {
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
        this.selectedItems = new HashSet<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        // A Boolean payload only flips itemView's selected state without a full bind. An empty
        // payload list binds through onBindViewHolder(viewHolder, position).
        if (!payloads.isEmpty()) {
            Object selected = payloads.get(0);
            // When several payloads are queued, the last one wins: toggling twice before a bind
            // queues true then false, and false is applied.
            if (payloads.size() > 1) {
                selected = payloads.get(payloads.size() - 1);
            }
            if (selected instanceof Boolean) {
                viewHolder.itemView.setSelected((Boolean) selected);
            }
        } else {
            onBindViewHolder(viewHolder, position);
        }
    }

    public void clearSelection() {
        this.selectedItems.clear();
        // No payload is given, so every visible row rebinds fully through
        // onBindViewHolder(viewHolder, position).
        notifyDataSetChanged();
    }

    public SelectionItem getItemAt(int position) {
        return super.getItem(position);
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    public boolean isPositionSelected(int position) {
        return isItemSelected(getItemAt(position));
    }
    public boolean isItemSelected(SelectionItem item) {
        return selectedItems.contains(item);
    }
    /**
     * Reads the current membership of the item at position and stores the opposite, e.g. an
     * unselected row becomes selected and gets payload true.
     */
    public void togglePosition(int position) {
        setItemSelected(position, !isItemSelected(getItemAt(position)));
    }

    public void setItemSelected(int position, boolean isSelected) {
        SelectionItem fileItem = getItemAt(position);
        if (isSelected) {
            this.selectedItems.add(fileItem);
        } else {
            this.selectedItems.remove(fileItem);
        }
        // The Boolean is passed as the payload, so the row takes the partial bind path above.
        notifyItemChanged(position, isSelected);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Adds every item from index 0 to getItemCount(), then refreshes through notifyDataSetChanged().
     */
    public void selectAll() {
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            selectedItems.add(getItemAt(i));
        }
        notifyDataSetChanged();
    }
}
