/*
 * A section of selectable media items grouped by parent folder path and titled with
 * parentFolderTitle. equals and hashCode use the path, compared null-safe, plus isAllSelected, so
 * toggling an item's selection changes how the section compares and hashes. updateSelectedItems
 * copies selection from an adapter by media file and skips a null adapter.
 */
package com.talrivel.video.data.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.talrivel.video.views.new_sectioned.Section2;
import com.utils.ObjectUtils;
import com.utils.StringUtils;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Deprecated
public class GroupedPathSection implements Section2 {

    private final List<SelectedMediaFileItem> items = new ArrayList<>();
    private String parentFolderPath;
    private String parentFolderTitle;

    public void addItem(@NonNull SelectedMediaFileItem item) {
        items.add(item);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupedPathSection section = (GroupedPathSection) o;
        return StringUtils.equalsNullSafe(parentFolderPath, section.parentFolderPath) &&
                isAllSelected() == section.isAllSelected();
    }

    public long getCustomFolderHash() {
        // A long hash of the path, computed by ObjectUtils.hashLong on every call.
        return ObjectUtils.hashLong(getParentFolderPath());
    }

    @Override
    public @NonNull List<SelectedMediaFileItem> getItems() {
        // The live list is returned, so callers' changes affect this section.
        return items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    public @NonNull String getParentFolderPath() {
        return parentFolderPath;
    }

    @Override
    public @NonNull String getSectionTitle() {
        return parentFolderTitle;
    }

    @Override
    public int hashCode() {
        return Objects.hash(parentFolderPath, isAllSelected());
    }

    @Override
    public boolean isAllSelected() {
        for (SelectedMediaFileItem item : items) {
            if (!item.isSelected()) return false;
        }
        // An empty list yields false, so an empty section and one with an unselected item look
        // alike on this field.
        return !items.isEmpty();
    }

    @Override
    public void updateSelectedItems(@Nullable ItemSelectionAdapter adapter) {
        TaskExecutor.consumeIfNonNull(adapter, selectingAdapter -> {
            for (SelectedMediaFileItem item : items) {
                item.setSelected(selectingAdapter.isSelected(item.getMediaFile()));
            }
        });
    }
}
