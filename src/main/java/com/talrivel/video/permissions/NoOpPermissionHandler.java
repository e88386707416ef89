/*
 * Accepts a denied callback and the list of denied permissions and does nothing with either.
 */
package com.talrivel.video.permissions;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Ignores denied permissions
 */
public final class NoOpPermissionHandler {

    public static void handleDenied(final PermissionManager.DeniedCallback callback,
                             final @NonNull List deniedPermissions) {
    }
}
