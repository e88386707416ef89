/*
 * Callback told the new selected state whenever selection changes.
 */
package com.talrivel.video.fragments.selected;

public interface SelectionListener {
    void onSelectionChanged(boolean isSelected);
}
