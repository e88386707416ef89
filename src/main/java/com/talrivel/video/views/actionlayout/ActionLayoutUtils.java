/*
 * Holds one static hook that takes a handler and a type and does nothing with either.
 */
package com.talrivel.video.views.actionlayout;

import androidx.annotation.NonNull;

import com.talrivel.video.views.optionslist.ParamType;

public final class ActionLayoutUtils {
    public static void bindParamType(ActionLayoutVisibilityHandler actionLayoutVisibilityHandler, @NonNull ParamType paramType) {
        // No-op.
    }
}
