/*
 * Changes arrive on the handler given at construction. Before each run, a UriChangeRunnable action
 * is given the changed uri. After the run, whether it returned or threw, the finished check runs
 * and the returned dispatcher gets a DeferredToggle carrying notifySelfChanges, with kind 0 after
 * a normal return and 1 after a throw. Removal is posted through ObserversController and empties
 * the shared owner map.
 */
package com.utils.executor;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.utils.receivers.UriChangeRunnable;

import java.util.WeakHashMap;

/**
 * Observer that runs an action on every change and unregisters itself when
 * its flag is set or the action reports that it is finished.
 */
class SelfRemovingObserver extends ContentObserver {
    /**
     * Owner-to-finalizer map created by ObserversController.observeInternal; clearing it releases
     * the finalizer entry.
     */
    final WeakHashMap ref;
    final Runnable action;
    /**
     * Taken from observeInternal's flag, which observeDescendants sets to true; it is not passed
     * to registerContentObserver.
     */
    final boolean notifySelfChanges;

    SelfRemovingObserver(Handler handler, WeakHashMap ref, Runnable action, boolean notifySelfChanges) {
        super(handler);
        this.ref = ref;
        this.action = action;
        this.notifySelfChanges = notifySelfChanges;
    }

    /**
     * Unregisters only when passed true.
     */
    public static void clearIfEnabled(SelfRemovingObserver observer, boolean enableDescendantsNotifications) {
        observer.clearIfFlagged(enableDescendantsNotifications);
    }

    public static void clearWhenDone(SelfRemovingObserver observer, UriChangeRunnable callback) {
        observer.clearIfDone(callback);
    }

    public static void deliverChange(Uri uri, UriChangeRunnable task) {
        deliverChangeTo(uri, task);
    }

    private static void deliverChangeTo(Uri uri, UriChangeRunnable task) {
        task.setUri(uri);
    }

    private void clearIfDone(UriChangeRunnable callback) {
        if (callback.isFinished()) {
            unregisterAndClear();
        }
    }

    private void clearIfFlagged(boolean basedOnEnabledFlag) {
        if (basedOnEnabledFlag) {
            unregisterAndClear();
        }
    }

    private void unregisterAndClear() {
        // The unregistration is posted, so the observer stays registered and can still receive
        // changes until the scheduled DeferredAction runs.
        ObserversController.postUnregister(this);
        ref.clear();
    }

    @Override
    public void onChange(boolean selfChange) {
        // The one-argument callback is routed to the two-argument one with a null uri.
        onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // the cleanup check runs whether or not the action throws
        try {
            // The uri is set on a UriChangeRunnable before run so the action can read which uri
            // changed; it may be null.
            TaskExecutor.consumeIfInstance(
                    action,
                    UriChangeRunnable.class,
                    task -> SelfRemovingObserver.deliverChange(uri, task));
            action.run();

        } catch (Throwable e) {
            TaskExecutor.consumeIfInstance(
                            action,
                            UriChangeRunnable.class,
                            task -> SelfRemovingObserver.clearWhenDone(this, task))
                            .dispatch(new DeferredToggle(this, notifySelfChanges, 1));
            // The original throwable is rethrown after the cleanup check.
            throw e;
        }
        TaskExecutor.consumeIfInstance(
                        action,
                        UriChangeRunnable.class,
                        task -> SelfRemovingObserver.clearWhenDone(this, task))
                        .dispatch(new DeferredToggle(this, notifySelfChanges, 0));
    }

}
