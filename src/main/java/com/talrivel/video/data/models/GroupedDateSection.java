/*
 * A section of selectable media items for one date range, titled through
 * ContentCalendar.formatRangeDate. Items come from addItem, and the dates from their setters; each
 * date stays 0 until set. equals and hashCode use the two dates and isAllSelected, so changing an
 * item's selection changes how the section compares and hashes, while the items themselves are not
 * compared.
 */
package com.talrivel.video.data.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.talrivel.video.views.new_sectioned.Section2;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GroupedDateSection implements Section2 {

    private final List<SelectedMediaFileItem> items = new ArrayList<>();
    private long dateFrom;
    private long dateTo;

    public void addItem(@NonNull SelectedMediaFileItem item) {
        items.add(item);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupedDateSection section = (GroupedDateSection) o;
        return dateTo == section.dateTo &&
                dateFrom == section.dateFrom &&
                isAllSelected() == section.isAllSelected();
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    @Override
    public @NonNull List<SelectedMediaFileItem> getItems() {
        // Returns the live list, so changes made by callers show up in this section.
        return items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public @NonNull String getSectionTitle() {
        return ContentCalendar.formatRangeDate(new ContentCalendar(getDateFrom()), new ContentCalendar(getDateTo()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(dateTo, dateFrom, isAllSelected());
    }

    @Override
    public boolean isAllSelected() {
        for (SelectedMediaFileItem item : items) {
            if (!item.isSelected()) return false;
        }
        // An empty section counts as not all selected.
        return !items.isEmpty();
    }

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    @Override
    public void updateSelectedItems(@Nullable ItemSelectionAdapter adapter) {
        // Copies each item's selection from the adapter, looked up by its media file; with a null
        // adapter the items are left unchanged.
        TaskExecutor.consumeIfNonNull(adapter, selectionAdapter ->{
            for (SelectedMediaFileItem item : items) {
                item.setSelected(selectionAdapter.isSelected(item.getMediaFile()));
            }
        });
    }
}
