/*
 * Base activity that records its own lifecycle state and keeps, across all instances, a weak
 * reference to the current activity plus that activity's state. Each lifecycle callback calls
 * updateState, which always sets the instance state. An activity claims the shared slot only when
 * isPausedOrStopped does not defer to another started activity, and onDestroy clears the slot
 * under the same test. Static getters filter the tracked activity by the shared state. The class
 * also lazily holds its LoaderManager, reports orientation changes and offers state-gated delayed
 * runs.
 */
package com.talrivel.video.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;

import com.galravex.shader.ReleaseConsumer;
import com.utils.Log;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import reactive.CompletableEmitter;

public abstract class LifeCycleActivity extends AppCompatActivity {

    public final String tag = Log.getClassTag(this.getClass());

    /**
     * Lazy holder fed by SwitchingCallable(this, 1). getSupportLoaderManager reads it, and
     * onDestroy hands it to suspendWith with a ReleaseConsumer.
     */
    private final LazyValue<LoaderManager> loaderManagerHolder = LazyValue.of(new SwitchingCallable(this, 1));

    /**
     * Held weakly so this static field alone does not keep a finished activity reachable. It is
     * shared by every instance.
     */
    private static WeakReference<Activity> currentActivityRef;

    /**
     * Holds the state of whichever activity currentActivityRef points to, not of this instance. It
     * is UNDEFINED after clearCurrentActivity.
     */
    @NonNull
    private static ActivityState currentState = ActivityState.UNDEFINED;

    /**
     * True from onSaveInstanceState until the next onStart or onResume.
     */
    private boolean stateSaved = false;

    @NonNull
    private ActivityState activityState = ActivityState.UNDEFINED;

    /**
     * Starts at 0, which is Configuration.ORIENTATION_UNDEFINED, so the first orientation reported
     * counts as a change.
     */
    private int orientation = 0;

    private Boolean isInState(ActivityState expectedState) {
        return this.activityState == expectedState;
    }

    private Boolean isStateStopped() {
        return this.activityState.isStopped();
    }

    public static LoaderManager getLoaderManager(LifeCycleActivity activity) {
        return activity.createLoaderManager();
    }

    public static Boolean isActivityInState(LifeCycleActivity activity, ActivityState state) {
        return activity.isInState(state);
    }

    public static Boolean isActivityStopped(LifeCycleActivity activity) {
        return activity.isStateStopped();
    }

    @Nullable
    public static Activity getCurrentActivity() {
        Reference reference = currentActivityRef;
        // Returns null both when nothing is tracked and when the referenced activity has been
        // collected.
        return reference != null ? (Activity) reference.get() : null;
    }

    @NonNull
    public static ActivityState getCurrentState() {
        return currentState;
    }

    @Nullable
    public static Activity getActiveActivity() {
        // Non-null only while the shared state is CREATED, STARTED, RESUMED or PAUSED.
        if (currentState != ActivityState.UNDEFINED && !currentState.isStopped()) {
            return getCurrentActivity();
        }
        return null;
    }

    @Nullable
    public static Activity getStartedActivity() {
        if (currentState != ActivityState.UNDEFINED && currentState.isStarted()) {
            return getCurrentActivity();
        }
        return null;
    }

    @Nullable
    public static Activity getResumedActivity() {
        switch (currentState) {
            case RESUMED:
                return getCurrentActivity();
            default:
                return null;
        }
    }

    public static boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    private LoaderManager createLoaderManager() {
        return LoaderManager.getInstance(this);
    }

    @CallSuper
    protected void onOrientationChanged() {
    }

    protected void setState(@NonNull ActivityState state) {
        this.activityState = state;
    }

    protected void updateState(@NonNull ActivityState state) {
        this.setState(state);
        // Keeps a leaving activity out of the shared slot. When A pauses the slot still holds A,
        // so A records PAUSED there, and B then claims the slot through CREATED, STARTED and
        // RESUMED. When A stops, the slot holds B in a started state and STOPPED counts as paused,
        // so A returns here and B stays current.
        if (this.isPausedOrStopped(state)) {
            return;
        }
        // A new WeakReference is made on every accepted update, even when this activity is already
        // tracked.
        currentActivityRef = new WeakReference<>(this);
        if (currentState != state) {
            currentState = state;
        }
    }

    protected void runDelayedForState(@NonNull ActivityState expectedState, @NonNull CompletableEmitter runnable) {
        // Gives TaskExecutor.runWhenTrue a StateCallable built from this activity and
        // expectedState, the emitter, and 500L.
        TaskExecutor.runWhenTrue(new StateCallable(this, expectedState, 20), runnable, 500L);
    }

    public void runDelayed(@NonNull CompletableEmitter runnable) {
        // Same call as runDelayedForState, but the condition is SwitchingCallable(this, 0) rather
        // than a state check.
        TaskExecutor.runWhenTrue(new SwitchingCallable(this, 0), runnable, 500L);
    }

    // True when another activity is tracked as current and started while this one moves to a paused state.
    protected boolean isPausedOrStopped(@NonNull ActivityState state) {
        Reference reference = currentActivityRef;
        // A reference whose activity has been collected also counts as another activity.
        return (reference == null || reference.get() != this) && currentState.isStarted() && state.isPaused();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int i = this.orientation;
        int i2 = newConfig.orientation;
        // Only the orientation field is compared, so other configuration changes never reach
        // onOrientationChanged.
        if (i != i2) {
            this.orientation = i2;
            this.onOrientationChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.debug(this.tag, "onCreate ", Log.getClassTag(this.getClass()));
        // State is recorded before super.onCreate, so a newly created activity becomes current
        // before the framework's own creation work runs.
        this.updateState(ActivityState.CREATED);
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        Log.debug(this.tag, "onDestroy ", Log.getClassTag(this.getClass()));
        // DESTROYED counts as paused, so the slot is left alone while another started activity
        // holds it. Otherwise the slot is cleared.
        if (!this.isPausedOrStopped(ActivityState.DESTROYED)) {
            this.clearCurrentActivity();
        }
        this.loaderManagerHolder.suspendWith(new ReleaseConsumer(22));
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.debug(this.tag, "onPause ", Log.getClassTag(this.getClass()));
        this.updateState(ActivityState.PAUSED);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.debug(this.tag, "onResume ", Log.getClassTag(this.getClass()));
        this.updateState(ActivityState.RESUMED);
        this.stateSaved = false;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        this.stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Log.debug(this.tag, "onStart ", Log.getClassTag(this.getClass()));
        this.updateState(ActivityState.STARTED);
        this.stateSaved = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.debug(this.tag, "onStop ", Log.getClassTag(this.getClass()));
        this.updateState(ActivityState.STOPPED);
        super.onStop();
    }

    protected void clearCurrentActivity() {
        Reference reference = currentActivityRef;
        if (reference != null && reference.get() == this) {
            currentActivityRef.clear();
            currentActivityRef = null;
        }
        // Reset even when the reference belongs to another activity, so getActiveActivity,
        // getStartedActivity and getResumedActivity return null until the next accepted
        // updateState.
        currentState = ActivityState.UNDEFINED;
    }

    @NonNull
    public ActivityState getState() {
        return this.activityState;
    }

    public boolean isStateSaved() {
        return this.stateSaved;
    }

    public boolean isCurrentActivity() {
        // Compares against getActiveActivity, so it is false while the shared state is UNDEFINED,
        // STOPPED or DESTROYED, even if this activity is the one referenced.
        return getActiveActivity() == this;
    }

    @Override
    public LoaderManager getSupportLoaderManager() {
        return this.loaderManagerHolder.get();
    }

    /**
     * PAUSED, STOPPED and DESTROYED all count as paused. CREATED and UNDEFINED are neither paused
     * nor started.
     */
    public enum ActivityState {
        UNDEFINED,
        CREATED,
        STARTED,
        RESUMED,
        PAUSED,
        STOPPED,
        DESTROYED;

        public boolean isPaused() {
            return this == PAUSED || isStopped();
        }

        public boolean isResumed() {
            return this == RESUMED;
        }

        public boolean isStarted() {
            return this == STARTED || this == RESUMED;
        }

        public boolean isStopped() {
            return this == STOPPED || this == DESTROYED;
        }
    }

}
