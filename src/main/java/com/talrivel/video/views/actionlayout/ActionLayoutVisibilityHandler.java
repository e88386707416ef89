/*
 * Adds per-view visibility changes and a per-type hidden notice to the holder contract; the
 * manager sends both only when the activity implements this interface.
 */
package com.talrivel.video.views.actionlayout;

import android.view.View;

import androidx.annotation.NonNull;

import com.talrivel.video.views.optionslist.ParamType;

public interface ActionLayoutVisibilityHandler extends ActionLayoutVisibleHolder
{
    void onViewVisibilityChanged(@NonNull ParamType paramType, @NonNull View view, boolean visible);

    void onTypeHidden(@NonNull ParamType paramType);
}
