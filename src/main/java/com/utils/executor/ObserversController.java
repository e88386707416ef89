/*
 * Static helpers around the ContentResolver from AndroidUtils.getContentResolver2 that log each
 * register, notify and unregister call. The post variants wrap the same work in a
 * UriObserverNotifier or DeferredAction and schedule it through TaskExecutor.scheduleNanos instead
 * of running it now. observe and observeDescendants build a SelfRemovingObserver on TaskExecutor's
 * lazy handler and post its registration. An optional owner bounds the observer's lifetime through
 * a weak map.
 */
package com.utils.executor;

import android.database.ContentObserver;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.AndroidUtils;
import com.utils.Log;

import java.util.WeakHashMap;

public class ObserversController {
    private static final String TAG = "ObserversController";

    /**
     * The arguments are reordered for registerInternal; notifySelfChanges becomes the second
     * argument of registerContentObserver.
     */
    public static void registerObserver(Uri uri, ContentObserver observer, boolean notifySelfChanges) {
        registerInternal(uri, notifySelfChanges, observer);
    }

    public static void notifyObserver(Uri uri, ContentObserver observer, boolean syncToNetwork) {
        notifyInternal(uri, observer, syncToNetwork);
    }

    public static void unregisterObserver(ContentObserver observer) {
        unregisterInternal(observer);
    }

    private static void notifyInternal(Uri uri, ContentObserver observer, boolean syncToNetwork) {
        Log.debug(TAG, "notifyChange: ", uri);
        AndroidUtils.getContentResolver2().notifyChange(uri, observer, syncToNetwork);
    }

    private static void registerInternal(Uri uri, boolean notifySelfChanges, ContentObserver observer) {
        Log.debug(TAG, "registerContentObserver: ", uri);
        AndroidUtils.getContentResolver2().registerContentObserver(uri, notifySelfChanges, observer);
    }

    private static void unregisterInternal(ContentObserver observer) {
        Log.debug(TAG, "unregisterContentObserver");
        AndroidUtils.getContentResolver2().unregisterContentObserver(observer);
    }

    public static void notifyUri(@NonNull Uri uri) {
        // A null observer with syncToNetwork false notifies every observer registered for the uri.
        postNotify(uri, null, false);
    }

    public static void postNotify(@NonNull Uri uri, @Nullable ContentObserver observer, boolean syncToNetwork) {
        TaskExecutor.scheduleNanos(new UriObserverNotifier(uri, observer, syncToNetwork));
    }

    public static void postRegister(@NonNull Uri uri, boolean notifySelfChanges, @NonNull ContentObserver observer) {
        // Putting the boolean before the observer selects the registering UriObserverNotifier
        // constructor rather than the notifying one.
        TaskExecutor.scheduleNanos(new UriObserverNotifier(uri, notifySelfChanges, observer));
    }

    public static void observe(@Nullable Object owner, @NonNull Uri uri, @NonNull Runnable action) {
        observeInternal(owner, uri, action, false);
    }

    public static void observeInternal(@Nullable Object owner, @NonNull Uri uri, @NonNull Runnable action, boolean notifySelfChanges) {
        // The map is shared with the observer, and its key is held weakly so the owner can still
        // be collected.
        WeakHashMap<Object, ObserverFinalizer> ref = new WeakHashMap<>();
        ContentObserver observer = new SelfRemovingObserver(TaskExecutor.getLazyHandler(), ref, action, notifySelfChanges);
        if (owner != null) {
            // The finalizer is the map value and stays reachable only while the owner's entry
            // remains. Once the owner is collected and the entry is dropped, its finalize can post
            // the unregistration. With no owner, the observer stays registered until it removes
            // itself.
            ref.put(owner, new ObserverFinalizer(observer));
        }
        // The registration always passes true here; notifySelfChanges reaches only the observer's
        // own flag.
        postRegister(uri, true, observer);
    }

    public static void observeDescendants(@Nullable Object owner, @NonNull Uri uri, @NonNull Runnable action) {
        observeInternal(owner, uri, action, true);
    }

    public static void postUnregister(@NonNull final ContentObserver observer) {
        // Kind 2 makes DeferredAction call unregisterObserver when the scheduled work runs.
        TaskExecutor.scheduleNanos(new DeferredAction(observer, 2));
    }

    private static class ObserverFinalizer {
        private final ContentObserver observer;

        ObserverFinalizer(@NonNull ContentObserver observer) {
            this.observer = observer;
        }

        @Override
        protected void finalize() throws Throwable {
            // Runs only when the collector finalizes this holder, which can happen only after the
            // owner's map entry is gone or the map is cleared.
            postUnregister(observer);
            super.finalize();
        }
    }
}
