package com.talrivel.video.fragments.selected;

import androidx.annotation.NonNull;
import androidx.paging.f0_2;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Selection is kept by item equality, so it follows items when their positions change. Items that
 * are equal share one selection state.
 */
public abstract class SelectablePagingAdapter extends f0_2<SelectionItem, RecyclerView.ViewHolder> {

    private final Set<SelectionItem> selectedItems;


    public SelectablePagingAdapter() {
        super(new DiffUtil.ItemCallback<SelectionItem>() {
            @Override
            public boolean a(@NonNull SelectionItem oldItem, @NonNull SelectionItem newItem) {
                // One check compares whole items, type and payload. The other compares only the
                // type.
                return Objects.equals(oldItem, newItem);
            }

            @Override
            public boolean b(@NonNull SelectionItem oldItem, @NonNull SelectionItem newItem) {
                return oldItem.getType() == newItem.getType();
            }
        });
        this.selectedItems = new HashSet<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        // A Boolean payload only flips itemView's selected state without a full bind. An empty
        // payload list binds through H.
        if (!payloads.isEmpty()) {
            Object selected = payloads.get(0);
            if (payloads.size() > 1) {
                selected = android.support.v4.media.a_2.e(payloads, 1);
            }
            if (selected instanceof Boolean) {
                viewHolder.itemView.setSelected((Boolean) selected);
            }
        } else {
            H(viewHolder, position);
        }
    }

    public void clearSelection() {
        this.selectedItems.clear();
        w();
    }

    public SelectionItem getItem(int position) {
        return super.X(position);
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    public boolean isPositionSelected(int position) {
        return isItemSelected(getItem(position));
    }
    public boolean isItemSelected(SelectionItem item) {
        return selectedItems.contains(item);
    }
    public void togglePosition(int position) {
        setPositionSelected(position, !isItemSelected(getItem(position)));
    }

    /**
     * The Boolean payload sent here is what onBindViewHolder reads to change only the selected
     * state.
     */
    public void setPositionSelected(int position, boolean isSelected) {
        SelectionItem fileItem = getItem(position);
        if (isSelected) {
            this.selectedItems.add(fileItem);
        } else {
            this.selectedItems.remove(fileItem);
        }
        notifyItemChanged(position, isSelected);
    }

    @Override
    public int getItemViewType(int position) {
        return X(position).getType();
    }

    /**
     * Adds every item from index 0 to q(), then refreshes through w().
     */
    public void selectAll() {
        int size = q();
        for (int i = 0; i < size; i++) {
            selectedItems.add(getItem(i));
        }
        w();
    }
}
