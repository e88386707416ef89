/*
 * Stores a LifeCycleActivity and an int so that call can later return, as a plain Object, the
 * result of either LifeCycleActivity.isActivityStopped or LifeCycleActivity.getLoaderManager for
 * that activity.
 */
package com.talrivel.video.activities;

import reactive.Supplier;

// Returns one of two values of the activity, chosen by selector.
public final class SwitchingCallable implements Supplier {
	public final int selector;
	public final LifeCycleActivity activity;
	public SwitchingCallable(LifeCycleActivity activity, int selector) {
		this.selector = selector;
		this.activity = activity;
	}
	@Override
	public final Object call() {
		int selector = this.selector;
		LifeCycleActivity activity = this.activity;
		// Only 0 picks isActivityStopped; every other value, negative ones included, gets the
		// loader manager.
		switch (selector) {
			case 0: return LifeCycleActivity.isActivityStopped(activity);
			default: return LifeCycleActivity.getLoaderManager(activity);
		}
	}
}
