/*
 * Holds an insertion-ordered set of selected MediaItems and notifies observers only when that set
 * actually changes. It is a BaseAdapter used for its count and notifications: getItem, getItemId
 * and getView return null or 0. updateSelection also records a tag for the latest select call.
 */
package com.talrivel.video.views.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.db.entyties.MediaItem;
import com.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ItemSelectionAdapter extends BaseAdapter {
    /**
     * LinkedHashSet keeps selection order for getSelectedItems and ignores duplicate adds.
     */
    private final Set<MediaItem> selectedItems = new LinkedHashSet<>();
    /**
     * When true, each newly selected item clears the set first, so only the last newly selected
     * item remains.
     */
    private final boolean multiSelect;
    private Object selectionTag;
    public ItemSelectionAdapter(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public Object getSelectionTag() {
        return selectionTag;
    }

    @Override
    public int getCount() {
        return selectedItems.size();
    }

    @Override
    public MediaItem getItem(int i) {
        return null;
    }

    @NonNull
    public List<MediaItem> getSelectedItems(){
        // Returns a copy, so callers cannot change the selection without going through the
        // notifying methods.
        return new ArrayList<>(selectedItems);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    public boolean isSelected(@NonNull  MediaItem item) {
        return selectedItems.contains(item);
    }

    public void deselectAll(@NonNull Collection<MediaItem> items) {
        // removeAll reports true only if something was removed, so an unchanged selection does not
        // trigger a redraw.
        if(selectedItems.removeAll(items)) {
            notifyDataSetChanged();
        }
    }

    public void setSelected(@NonNull MediaItem item, boolean selected) {
        setSelectedItems(CollectionUtils.singletonList(item), selected);
    }

    public void setSelectedItems(@NonNull List<MediaItem> items, boolean selected) {
        updateSelection(items, selected, null);
    }

    /**
     * Example: with selection {A} and items [B, C] selected, multiSelect false gives {A, B, C};
     * multiSelect true gives {B} and then {C}. Either way observers are notified once. Items
     * already selected are skipped, so they never clear the set.
     */
    public void updateSelection(@NonNull List<MediaItem> items, boolean selected, @Nullable Object tag){
        boolean changed = false;
        for (MediaItem item : items) {
            boolean itemSelected = isSelected(item);
            if(selected) {
                if(itemSelected) {
                    continue;
                }
                if(multiSelect) {
                    selectedItems.clear();
                }

                selectedItems.add(item);
                if(!changed){
                    changed = true;
                }
            }else {
                if(itemSelected) {
                    selectedItems.remove(item);
                    if(!changed) {
                        changed = true;
                    }
                }
            }
        }
        // The tag is kept only for a select call; any deselect clears it, even when nothing
        // changed.
        selectionTag = selected? tag : null;
        if(changed) {
            notifyDataSetChanged();
        }
    }

    public void selectAll(@NonNull Collection<MediaItem> items) {
        // addAll returns false when every item was already present, which avoids a redundant
        // notify.
        if(selectedItems.addAll(items)) {
            notifyDataSetChanged();
        }
    }


}
