/*
 * Checks and requests runtime permissions and reports the outcome through GrantedCallback,
 * DeniedCallback or the combined PermissionCallback. requestPermissions creates a
 * PermissionRequest and keeps it in pendingRequests until onRequestPermissionsResult is called
 * with the system's answer and routes it by request code. notifyResult then re-reads each
 * permission's state to choose onGranted or onDenied. Notification access takes one of three
 * routes by SDK level: a runtime request, a controller check with lifecycle-driven re-checks, or a
 * single controller check. A shared instance comes from getInstance.
 */
package com.talrivel.video.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talrivel.transcoder.domain.ArgConsumer;
import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.controllers.notifications.CreateVideoNotification;
import com.talrivel.video.controllers.notifications.NotificationController;
import com.talrivel.video.db.processors.DispatchAdapter;
import com.talrivel.video.lifecycle.LifecycleStateEvent;
import com.utils.AndroidUtils;
import com.utils.CollectionUtils;
import com.utils.Log;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manage missing permissions of the app
 */

public class PermissionManager {

    /**
     * A callback to handle granted permissions
     */
    public interface GrantedCallback {

        /**
         * Called on all permissions granted
         */
        void onGranted();
    }

    /**
     * A callback to handle denied permissions
     */
    public interface DeniedCallback {
        /**
         * Called on permissions denied
         *
         * @param deniedPermissions denied permissions
         */
        void onDenied(@NonNull List<String> deniedPermissions);
    }

    /**
     * Permissions callback
     */
    public interface PermissionCallback extends GrantedCallback, DeniedCallback {

    }

    /**
     * Adds no method of its own; redeclaring onDenied leaves implementers still owing onGranted,
     * as with PermissionCallback.
     */
    public interface DeniedOnlyCallback extends PermissionCallback {
        @Override
        void onDenied(@NonNull List<String> deniedPermissions);
    }

    /**
     * Manages the permissions callback
     */
    public abstract static class SimplePermissionCallback implements PermissionCallback {

        /**
         * Both outcomes feed onPermissionsResult, so a subclass checks one list, where empty means
         * granted.
         */
        @Override
        public void onDenied(@NonNull List<String> deniedPermissions) {
            onPermissionsResult(deniedPermissions);
        }

        @Override
        public void onGranted() {
            // A fresh empty list stands for all granted.
            final List<String> deniedPermissions = new ArrayList<>();
            onPermissionsResult(deniedPermissions);
        }

        /**
         * Called with the result of a permissions request
         *
         * @param deniedPermissions denied permissions, empty if all are granted
         */
        public abstract void onPermissionsResult(@NonNull List<String> deniedPermissions);
    }

    /**
     * Requests waiting for their system result; the same set is handed to each PermissionRequest
     * created here so the request can remove itself.
     */
    private final CopyOnWriteArraySet<PermissionRequest> pendingRequests = new CopyOnWriteArraySet<PermissionRequest>();

    /**
     * Used both as the request code for storage requests and as the SDK level threshold in
     * requestNotificationPermission.
     */
    public static final int REQUEST_CODE_TIRAMISU = 33;
    /**
     * One above the storage code, 33 + 1 = 34, so notification results are routed to a separate
     * request.
     */
    public static final int REQUEST_CODE_NOTIFICATIONS = REQUEST_CODE_TIRAMISU + 1;

    /**
     * Backs getInstance; the instance is resolved lazily through LazyValue from a DispatchAdapter.
     */
    private static final LazyValue<PermissionManager> INSTANCE_HOLDER = LazyValue.of(new DispatchAdapter(20));

    private static final String LOG_TAG = Log.getClassTag(PermissionManager.class);

    /**
     * Asked for below Build.VERSION_CODES.TIRAMISU.
     */
    private static final String[] LEGACY_STORAGE_PERMISSIONS = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Asked for at Build.VERSION_CODES.TIRAMISU and later; the lint suppression allows naming
     * these constants when building for older levels.
     */
    @android.annotation.SuppressLint("InlinedApi")
    private static final String[] MEDIA_PERMISSIONS = new String[]{
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Requested at runtime by requestNotificationPermission and reported as the denied list when
     * notifications are off.
     */
    @android.annotation.SuppressLint("InlinedApi")
    public static final String[] NOTIFICATION_PERMISSIONS = new String[]{Manifest.permission.POST_NOTIFICATIONS};

    /**
     * Private, so instances come from createInstance or getInstance.
     */
    private PermissionManager() {
    }

    /**
     * Forwards a lifecycle event to handleLifecycleEvent with the flag and callback it updates or
     * reports to.
     */
    public static void observeLifecycle(final AtomicBoolean paused,
                                        final PermissionCallback callback,
                                        final LifecycleStateEvent event) {
        PermissionManager.handleLifecycleEvent(paused, callback, event);
    }

    public static PermissionManager createInstance() {
        return new PermissionManager();
    }

    /**
     * Checks notification state only while the paused flag is still false.
     */
    public static void requestPermissionsOnResume(final AtomicBoolean paused, final PermissionCallback callback) {
        PermissionManager.requestWhenNotPaused(paused, callback);
    }

    /**
     * Picks the three media permissions on Build.VERSION_CODES.TIRAMISU or later and the single
     * legacy storage permission before that.
     */
    public static String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return MEDIA_PERMISSIONS;
        } else {
            return LEGACY_STORAGE_PERMISSIONS;
        }
    }

    /**
     * Decides from each permission's state as read now. With permissions {A, B} where only B is
     * granted, allGranted is false and onDenied receives [A]. A null callback skips the report but
     * not the logging below.
     */
    public static void notifyResult(final @NonNull String[] permissions, final @Nullable PermissionManager.PermissionCallback callback) {
        // On denial, only the entries that are not granted are passed on. An empty
        // array counts as all granted.
        final boolean allGranted = areAllGranted(permissions);
        if (callback != null) {
            if (allGranted) {
                callback.onGranted();
            } else {
                final List<String> deniedPermissions = new ArrayList<>();
                for (final String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(AndroidUtils.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                callback.onDenied(deniedPermissions);
            }
        }
        // A logging.LogEntry is posted to AsyncLoader for each permission, and only when all are
        // granted.
        if (allGranted) {
            for (final String permission : permissions) {
                AsyncLoader.post(new logging.LogEntry(permission));
            }
        }
    }

    /**
     * Uses whether notifications are enabled instead of a runtime permission check; when they are
     * off, the whole notification permission list is reported as denied in a mutable list.
     */
    public static void requestNotificationPermissions(final @NonNull PermissionCallback callback) {
        final NotificationController controller = NotificationController.getInstance();
        if (controller.areNotificationsEnabled()) {
            callback.onGranted();
        } else {
            final List<String> deniedPermissions = CollectionUtils.asMutableList(PermissionManager.NOTIFICATION_PERMISSIONS);
            callback.onDenied(deniedPermissions);
        }
    }

    /**
     * Deprecated; true when every permission from getRequiredPermissions for the current SDK level
     * is granted.
     */
    @Deprecated
    public boolean hasRequiredPermissions() {
        return areAllGranted(PermissionManager.getRequiredPermissions());
    }

    /**
     * Adapts two separate nullable callbacks into one PermissionCallback; an outcome whose
     * callback is null is dropped.
     */
    public void requestPermissionsWithCallbacks(final @Nullable Activity activity,
                                                final @NonNull String[] permissions,
                                                int requestCode,
                                                final @Nullable GrantedCallback grantedCallback,
                                                final @Nullable DeniedCallback deniedCallback) {
        requestPermissions(activity, permissions, requestCode, new PermissionCallback() {
            @Override
            public void onDenied(@NonNull List<String> deniedPermissions) {
                if (deniedCallback != null) {
                    deniedCallback.onDenied(deniedPermissions);
                }
            }

            @Override
            public void onGranted() {
                if (grantedCallback != null) {
                    grantedCallback.onGranted();
                }
            }
        });
    }

    /**
     * Must be called with the system's result for requests started here, or their callbacks never
     * run. Every pending request with the matching code receives the result.
     */
    public void onRequestPermissionsResult(final int requestCode,
                               final @NonNull String[] permissions,
                               final int[] grantedResults) {
        // Iterating a copy-on-write set walks a snapshot, so a request removing itself inside
        // onResult does not disturb the loop.
        for (final PermissionRequest request : pendingRequests) {
            if (requestCode == request.getRequestCode()) {
                request.onResult(requestCode, permissions, grantedResults);
            }
        }
    }

    /**
     * Only on Build.VERSION_CODES.M or later with a non-null activity does a real request start;
     * otherwise the current state is reported at once.
     */
    public void requestPermissions(final @Nullable Activity activity,
                                   final @NonNull String[] permissions,
                                   int requestCode,
                                   final @Nullable PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
            final PermissionRequest permissionRequest = new PermissionRequest(pendingRequests, permissions, requestCode, callback);
            // PermissionRequest equality ignores the callback, so a second call with the same code
            // and permission array while the first is pending does not prompt again; its callback
            // gets the current state now instead.
            if (!pendingRequests.contains(permissionRequest)) {
                pendingRequests.add(permissionRequest);
                permissionRequest.start(activity);
            } else {
                PermissionManager.notifyResult(permissions, callback);
            }
        } else {
            // Below M, or with no activity, nothing is requested, and notifyResult reports the
            // state as it stands.
            PermissionManager.notifyResult(permissions, callback);
        }
    }

    /**
     * A holder instance
     *
     * @return a holder instance
     */
    @NonNull
    public static PermissionManager getInstance() {
        return INSTANCE_HOLDER.get();
    }

    /**
     * Chooses by SDK level. At REQUEST_CODE_TIRAMISU and above, a runtime request is made under
     * the notification request code. At Build.VERSION_CODES.S_V2 the notification controller is
     * consulted and, if notifications are off, a lifecycle observer and a delayed task are set up.
     * Every other level gets a single controller check through requestNotificationPermissions.
     */
    public void requestNotificationPermission(final @Nullable Activity activity,
                                              final @NonNull PermissionCallback callback) {
        final int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= REQUEST_CODE_TIRAMISU) {
            requestPermissions(activity, NOTIFICATION_PERMISSIONS, REQUEST_CODE_NOTIFICATIONS, callback);
        } else if (SDK_INT == Build.VERSION_CODES.S_V2) {
            if (NotificationController.getInstance().areNotificationsEnabled()) {
                callback.onGranted();
            } else {
                // A new flag, false at first, shared by the lifecycle observer and the task posted
                // 500 ms later; both receive the same callback.
                final AtomicBoolean paused = new AtomicBoolean(false);
                AsyncLoader.observe(PermissionManager.class, LifecycleStateEvent.class, new ArgConsumer(paused, callback, 11));
                final CreateVideoNotification notification = CreateVideoNotification.create();
                // The notification channel from CreateVideoNotification is removed before the
                // delayed task is posted.
                notification.removeChannel();
                TaskExecutor.postDelayedAndGetTask(new SwitchingObserver(paused, callback, 11), 500L);
            }
        } else {
            PermissionManager.requestNotificationPermissions(callback);
        }
    }

    /**
     * Checks that all permissions granted
     *
     * @param permissions required permissions
     * @return a flag. {@code true} is returned if all permissions are granted
     */
    public static boolean areAllGranted(@NonNull String[] permissions) {
        // Stops at the first permission not granted; an empty array returns true.
        for (final String permission : permissions) {
            final int status = ContextCompat.checkSelfPermission(AndroidUtils.getContext(), permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * ON_PAUSE sets the shared flag; ON_RESUME re-checks notification state and reports to the
     * callback; every other event is ignored.
     */
    public static void handleLifecycleEvent(final AtomicBoolean paused, final PermissionCallback callback, final LifecycleStateEvent event) {
        switch (event.getEvent()) {
            case ON_PAUSE:
                paused.set(true);
                break;
            case ON_RESUME:
                PermissionManager.requestNotificationPermissions(callback);
                break;
        }
    }

    /**
     * Reports nothing once the flag is set, so a check that comes after ON_PAUSE is skipped.
     */
    private static void requestWhenNotPaused(final AtomicBoolean paused, final PermissionCallback callback) {
        if (!paused.get()) {
            PermissionManager.requestNotificationPermissions(callback);
        }
    }

    /**
     * Deprecated; asks for the SDK-dependent storage or media permissions under
     * REQUEST_CODE_TIRAMISU.
     */
    @Deprecated
    public void requestStoragePermissions(final @Nullable Activity activity,
                                          final @Nullable PermissionManager.PermissionCallback callback) {
        requestPermissions(activity, getRequiredPermissions(), PermissionManager.REQUEST_CODE_TIRAMISU, callback);
    }

    /**
     * Deprecated; same request as requestStoragePermissions but with separate granted and denied
     * callbacks.
     */
    @Deprecated
    public void requestStorageWithCallbacks(final @Nullable Activity activity,
                                 final @Nullable GrantedCallback grantedCallback,
                                 final @Nullable DeniedCallback deniedCallback) {
        requestPermissionsWithCallbacks(activity, getRequiredPermissions(), PermissionManager.REQUEST_CODE_TIRAMISU, grantedCallback, deniedCallback);
    }
}
