/*
 * Callback reporting that a view was toggled, with its new selected state.
 */
package com.talrivel.video.views;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewToggleListener {
    void onViewToggled(@NonNull View view, boolean selected);
}
