/*
 * Stores and returns a SelectedMediaFileItem; setItem requires a non-null item.
 */
package com.talrivel.video.views;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.SelectedMediaFileItem;

public interface SelectedItemHolder {
    void setItem(@NonNull SelectedMediaFileItem item);

    SelectedMediaFileItem getItem();
}
