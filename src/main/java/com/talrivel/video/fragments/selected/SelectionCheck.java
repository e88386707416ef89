/*
 * Contract for objects that report whether they are currently selected.
 */
package com.talrivel.video.fragments.selected;

public interface SelectionCheck {
    boolean isSelected();
}
