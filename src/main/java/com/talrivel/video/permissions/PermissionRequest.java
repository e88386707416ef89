/*
 * Holds one pending permission request: the asked permissions, its request code, an optional
 * callback and the manager's shared set of active requests. start asks the system only for the
 * permissions still missing, or reports right away when none are. onResult reports and removes the
 * request from the shared set. Equality uses just the request code and the permission array
 * contents, which lets the manager spot an identical request already in flight.
 */
package com.talrivel.video.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.utils.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Encapsulates request permissions
 *
 */

class PermissionRequest {

    /**
     * Tag for the messages logged from start.
     */
    private static final String LOG_TAG = Log.getClassTag(PermissionRequest.class);

    /**
     * The full array as asked; compared in equals and passed to notifyResult when nothing is
     * missing.
     */
    private final String[] permissions;
    private final int requestCode;

    /**
     * The manager's pendingRequests set; this request removes itself from it when it reports.
     */
    private final CopyOnWriteArraySet<PermissionRequest> activeRequests;

    /**
     * Filled by hasMissingPermissions and sent to the system by start; null until then.
     */
    private String[] missingPermissions;
    /**
     * May be null, in which case start reports nothing; setCallback can replace it.
     */
    private PermissionManager.PermissionCallback callback;

    /**
     * Constructor
     *
     * @param activeRequests active requests
     * @param permissions required permissions
     * @param requestCode request code to handle results
     * @param callback permissions callback
     */
    public PermissionRequest(final @NonNull CopyOnWriteArraySet<PermissionRequest> activeRequests,
                      final @NonNull String[] permissions,
                      int requestCode,
                      final @Nullable PermissionManager.PermissionCallback callback) {
        this.activeRequests = activeRequests;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    /**
     * A permission counts as missing when it is not granted or when the system says a rationale
     * should be shown. With {A, B}, A granted and B denied once, missingPermissions becomes [B]
     * and the result is true. The list is then copied into an array of exactly its size.
     */
    private boolean hasMissingPermissions(final @NonNull Activity activity) {
        final List<String> missingPermissions = new ArrayList<>();
        for (final String permission : permissions) {
            final int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
            boolean shouldDismiss = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED || shouldDismiss) {
                missingPermissions.add(permission);
            }
        }
        this.missingPermissions = new String[missingPermissions.size()];
        for (int i = 0; i < missingPermissions.size(); i++) {
            this.missingPermissions[i] = missingPermissions.get(i);
        }
        return !missingPermissions.isEmpty();
    }

    /**
     * With missing permissions, only those are requested under this request's code, and the answer
     * must come back through onRequestPermissionsResult to reach onResult. With none missing, the
     * request leaves the shared set and reports at once, but only when it has a callback; with a
     * null callback it stays in the set.
     */
    public PermissionRequest start(final @NonNull Activity activity) {
        final boolean hasMissingPermissions = hasMissingPermissions(activity);
        if (hasMissingPermissions) {
            Log.info(LOG_TAG, "Check for permissions: ", Arrays.toString(missingPermissions));
            ActivityCompat.requestPermissions(activity, missingPermissions, requestCode);
        } else {
            Log.info(LOG_TAG, "No need to check for permissions");
            if (callback != null) {
                activeRequests.remove(this);
                PermissionManager.notifyResult(permissions, callback);
            }
        }
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Reports using the permissions array handed back by the system; notifyResult re-reads each
     * state to choose the outcome.
     */
    public void onResult(final int requestCode,
                  @NonNull final String[] permissions,
                  @NonNull final int[] grantResults) {
        // The code check repeats the manager's routing, so a call with another code reports
        // nothing but still removes the request.
        if (this.requestCode == requestCode) {
            PermissionManager.notifyResult(permissions, callback);
        }
        // The request leaves the shared set whatever the code, so a later identical request can
        // start again.
        activeRequests.remove(this);
    }

    /**
     * Replaces the callback used by start and onResult; returns this for chaining.
     */
    public PermissionRequest setCallback(final @NonNull PermissionManager.PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The callback is left out, so two requests with the same code and the same permissions in the
     * same order are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PermissionRequest that = (PermissionRequest) o;

        if (requestCode != that.requestCode) return false;
        return Arrays.equals(permissions, that.permissions);
    }

    /**
     * Agrees with equals: starts from the array contents hash h and returns 31 * h + requestCode,
     * for example 31 * h + 34 for a notification request.
     */
    @Override
    public int hashCode() {
        int result = Arrays.hashCode(permissions);
        result = 31 * result + requestCode;
        return result;
    }
}
