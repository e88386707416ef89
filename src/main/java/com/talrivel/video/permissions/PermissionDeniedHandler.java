/*
 * Reacts to denied permissions by showing one toast from a fixed message resource, whatever
 * callback or list is passed.
 */
package com.talrivel.video.permissions;

import androidx.annotation.NonNull;

import com.talrivel.video.core.CoreConstants;
import com.utils.ViewUtils;

import java.util.List;

public final class PermissionDeniedHandler {

    /**
     * The toast text is the same for every denial, so which permissions were denied is not shown.
     */
    public static void showDeniedMessage(final PermissionManager.DeniedOnlyCallback deniedCallback,
                                  final @NonNull List deniedPermissions) {
        // A permission is denied
        ViewUtils.showToastRes(CoreConstants.MessageIds.PERMISSION_DENIED_MESSAGE);
    }
}
