/*
 * Describes one titled group of selected media items; SectionedAdapter reads only its item count,
 * skipping groups with none, and uses its hash code as the header's stable id.
 */
package com.talrivel.video.views.new_sectioned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;

import java.util.List;

public interface Section2 {

    @NonNull
    String getSectionTitle();

    @NonNull
    List<SelectedMediaFileItem> getItems();

    int getItemsCount();

    void updateSelectedItems(@Nullable ItemSelectionAdapter adapter);

    boolean isAllSelected();
}
