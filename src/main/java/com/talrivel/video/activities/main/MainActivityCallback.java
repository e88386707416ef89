/*
 * Wraps one of four static MainActivity steps in a CompletableEmitter so that step can be chained
 * and subscribed like any other completable. Only run() reads kind: 0 calls checkPermissions, 1
 * calls runDeferredTaskStatic, 2 calls hideLoadingStatic, and any other value calls
 * hideProgressStatic. Every other override forwards this instance to the matching CompletableUtils
 * helper with the same call for all kinds. The activity reference is the only state, and only
 * run() reads it.
 */
package com.talrivel.video.activities.main;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

// Runs the MainActivity action selected by kind.
public final class MainActivityCallback
implements CompletableEmitter {

	public final MainActivity activity;
	/**
	 * Any value outside 0 to 2, negatives included, falls to the default branch of run().
	 */
	public final int kind;

	public MainActivityCallback(MainActivity activity, int kind) {
		// The activity is held strongly for the life of this object, so any chain that keeps this
		// object alive also keeps the activity alive.
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void dispose() {
		switch (this.kind) {
			case 0 -> CompletableUtils.runAndComplete(this);
			case 1 -> CompletableUtils.runAndComplete(this);
			case 2 -> CompletableUtils.runAndComplete(this);
			default -> CompletableUtils.runAndComplete(this);
		}
	}

	@Override
	public final CompletableEmitter onErrorConsume(Consumer consumer) {
		switch (this.kind) {
			case 0 -> {
				return CompletableUtils.onErrorHandle(this, consumer);
			}
			case 1 -> {
				return CompletableUtils.onErrorHandle(this, consumer);
			}
			case 2 -> {
				return CompletableUtils.onErrorHandle(this, consumer);
			}
			default -> {
				return CompletableUtils.onErrorHandle(this, consumer);
			}
		}
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0 -> MainActivity.checkPermissions(this.activity);
			case 1 -> MainActivity.runDeferredTaskStatic(this.activity);
			case 2 -> MainActivity.hideLoadingStatic(this.activity);
			default -> MainActivity.hideProgressStatic(this.activity);
		}
	}

	@Override
	public final void onError(Throwable error) {
		switch (this.kind) {
			case 0 -> CompletableUtils.reportError(this, error);
			case 1 -> CompletableUtils.reportError(this, error);
			case 2 -> CompletableUtils.reportError(this, error);
			default -> CompletableUtils.reportError(this, error);
		}
	}

	@Override
	public final void finish() {
		switch (this.kind) {
			case 0 -> CompletableUtils.subscribeStart(this);
			case 1 -> CompletableUtils.subscribeStart(this);
			case 2 -> CompletableUtils.subscribeStart(this);
			default -> CompletableUtils.subscribeStart(this);
		}
	}

	@Override
	public final void start() {
		switch (this.kind) {
			case 0 -> CompletableUtils.subscribeEmpty(this);
			case 1 -> CompletableUtils.subscribeEmpty(this);
			case 2 -> CompletableUtils.subscribeEmpty(this);
			default -> CompletableUtils.subscribeEmpty(this);
		}
	}

	@Override
	public final void onComplete() {
		switch (this.kind) {
			case 0 -> CompletableUtils.subscribeNoop(this);
			case 1 -> CompletableUtils.subscribeNoop(this);
			case 2 -> CompletableUtils.subscribeNoop(this);
			default -> CompletableUtils.subscribeNoop(this);
		}
	}

	/**
	 * Delegates to CompletableUtils.onErrorResume, not to CompletableUtils.andThen. It is orElse
	 * below that calls CompletableUtils.andThen, so callers choosing between the two should go by
	 * these targets.
	 */
	@Override
	public final CompletableEmitter andThen(CompletableEmitter next) {
		switch (this.kind) {
			case 0 -> {
				return CompletableUtils.onErrorResume(this, next);
			}
			case 1 -> {
				return CompletableUtils.onErrorResume(this, next);
			}
			case 2 -> {
				return CompletableUtils.onErrorResume(this, next);
			}
			default -> {
				return CompletableUtils.onErrorResume(this, next);
			}
		}
	}

	@Override
	public final CompletableEmitter orElse(CompletableEmitter other) {
		switch (this.kind) {
			case 0 -> {
				return CompletableUtils.andThen(this, other);
			}
			case 1 -> {
				return CompletableUtils.andThen(this, other);
			}
			case 2 -> {
				return CompletableUtils.andThen(this, other);
			}
			default -> {
				return CompletableUtils.andThen(this, other);
			}
		}
	}
}
