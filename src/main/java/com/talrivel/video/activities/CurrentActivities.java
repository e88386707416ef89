/*
 * Static shortcuts onto the activity that LifeCycleActivity tracks. getCurrent returns it in any
 * state, getStarted only while the shared state is STARTED or RESUMED, and getResumed only when
 * RESUMED. Each may return null.
 */
package com.talrivel.video.activities;

import android.app.Activity;

import androidx.annotation.Nullable;

public class CurrentActivities {

    @Nullable
    public static Activity getCurrent() {
        return LifeCycleActivity.getCurrentActivity();
    }

    @Nullable
    public static Activity getStarted() {
        return LifeCycleActivity.getStartedActivity();
    }

    @Nullable
    public static Activity getResumed() {
        return LifeCycleActivity.getResumedActivity();
    }

}
