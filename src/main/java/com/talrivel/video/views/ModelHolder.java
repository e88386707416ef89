/*
 * Gives a view read and write access to a ViewToggleListener model, which may be null.
 */
package com.talrivel.video.views;

import androidx.annotation.Nullable;

public interface ModelHolder {
    void setModel(ViewToggleListener item);
    @Nullable ViewToggleListener getModel();
}
