/*
 * Contract that the manager's constructor requires of the activity; dispatchVisibility maps true
 * to showType and false to hideType.
 */
package com.talrivel.video.views.actionlayout;

import androidx.annotation.NonNull;

import com.talrivel.video.views.optionslist.ParamType;

public interface ActionLayoutVisibleHolder
{
    void showType(@NonNull ParamType type);

    void hideType(@NonNull ParamType type);
}
