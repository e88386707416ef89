/*
 * Wraps one of two timed steps in a CompletableEmitter. The first constructor fixes kind 0, and
 * run() then calls loadSuggestionFromReferrerStatic with the activity, the referrer string and the
 * delay. The second constructor fixes kind 1, and run() then hands a supplier, an emitter and the
 * delay to TaskExecutor.runWhenTrue. All other overrides pass this instance to the
 * CompletableUtils helper of the same role, regardless of kind.
 */
package com.talrivel.video.activities.main;

import com.utils.executor.TaskExecutor;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;
import reactive.Supplier;

public final class MainActivityTimedAction
implements CompletableEmitter {

	/**
	 * Milliseconds, going by the constructor parameter names. Both kinds share this field, and
	 * run() hands it unchanged to the call it makes.
	 */
	public final long delay;
	public final int kind;
	public final Object target;
	public final Object argument;

	/**
	 * Each constructor fixes kind itself, so target and argument always hold the types that run()
	 * later casts them to.
	 */
	public MainActivityTimedAction(MainActivity activity, String str, long delayMs) {
		this.kind = 0;
		this.target = activity;
		this.argument = str;
		this.delay = delayMs;
	}

	public MainActivityTimedAction(Supplier supplier, long delayMs, CompletableEmitter completableEmitter) {
		this.kind = 1;
		this.target = supplier;
		this.delay = delayMs;
		// The emitter is only stored here, and nothing in this class subscribes it. It reaches
		// TaskExecutor only when run() executes.
		this.argument = completableEmitter;
	}

	@Override
	public final void dispose() {
		switch (this.kind) {
			case 0 -> CompletableUtils.runAndComplete(this);
			default -> CompletableUtils.runAndComplete(this);
		}
	}

	@Override
	public final CompletableEmitter onErrorConsume(Consumer consumer) {
		switch (this.kind) {
			case 0 -> {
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
			case 0 -> MainActivity.loadSuggestionFromReferrerStatic((MainActivity)this.target, (String)this.argument, this.delay);
			// The supplier is polled every delay ms until it answers true, then the emitter runs.
			default -> TaskExecutor.runWhenTrue((Supplier)this.target, (CompletableEmitter)this.argument, this.delay);
		}
	}

	@Override
	public final void onError(Throwable error) {
		switch (this.kind) {
			case 0 -> CompletableUtils.reportError(this, error);
			default -> CompletableUtils.reportError(this, error);
		}
	}

	@Override
	public final void finish() {
		switch (this.kind) {
			case 0 -> CompletableUtils.subscribeStart(this);
			default -> CompletableUtils.subscribeStart(this);
		}
	}

	@Override
	public final void start() {
		switch (this.kind) {
			case 0 -> CompletableUtils.subscribeEmpty(this);
			default -> CompletableUtils.subscribeEmpty(this);
		}
	}

	@Override
	public final void onComplete() {
		switch (this.kind) {
			case 0 -> CompletableUtils.subscribeNoop(this);
			default -> CompletableUtils.subscribeNoop(this);
		}
	}

	@Override
	public final CompletableEmitter andThen(CompletableEmitter next) {
		switch (this.kind) {
			case 0 -> {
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
			default -> {
				return CompletableUtils.andThen(this, other);
			}
		}
	}
}
