/*
 * Binds an activity and a wanted lifecycle state into a Supplier whose call() runs the check each
 * time it is called, so a poller sees the state at poll time.
 */
package com.talrivel.video.activities;

import reactive.Supplier;

// Answers whether the activity is in the expected state; runDelayedForState polls it.
public final class StateCallable implements Supplier {
	public final LifeCycleActivity activity;
	public final LifeCycleActivity.ActivityState expectedState;
	public final int kind;

	public StateCallable(LifeCycleActivity activity, LifeCycleActivity.ActivityState expectedState, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.expectedState = expectedState;
	}

	@Override
	public final Object call() {
		// Only a default branch exists, so every kind gives the same state check.
		switch (kind) {
			default: return LifeCycleActivity.isActivityInState(activity, expectedState);
		}
	}
}
