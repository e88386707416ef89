/*
 * Wraps a Consumer in a CompletableEmitter whose run sends it to one of two workspace helpers,
 * picked by selector. The other emitter methods forward this object to CompletableUtils helpers
 * with no selector check, using the same mapping as SwitchingObserver.
 */
package com.talrivel.video.activities;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

import com.talrivel.video.project.CurrentWorkSpace;

// Runs one of two workspace actions on input, chosen by selector.
public final class SwitchingRunnable implements CompletableEmitter {
	/**
	 * Only 0 routes to WorkSpaceActivity.runOnWorkspace; every other value, negative ones
	 * included, goes to CurrentWorkSpace.runWithSnapshot.
	 */
	public final int selector;
	public final Consumer input;

	public SwitchingRunnable(int selector, Consumer input) {
		this.selector = selector;
		this.input = input;
	}

	@Override
	public final void onError(Throwable error) {
		CompletableUtils.reportError(this, error);
	}

	@Override
	public final void dispose() {
		CompletableUtils.runAndComplete(this);
	}

	/**
	 * Uses onErrorResume, while orElse below uses the helper named andThen.
	 */
	@Override
	public final CompletableEmitter andThen(CompletableEmitter other) {
		return CompletableUtils.onErrorResume(this, other);
	}

	@Override
	public final CompletableEmitter onErrorConsume(Consumer consumer) {
		return CompletableUtils.onErrorHandle(this, consumer);
	}

	@Override
	public final CompletableEmitter orElse(CompletableEmitter other) {
		return CompletableUtils.andThen(this, other);
	}

	@Override
	public final void finish() {
		CompletableUtils.subscribeStart(this);
	}

	@Override
	public final void start() {
		CompletableUtils.subscribeEmpty(this);
	}

	@Override
	public final void onComplete() {
		CompletableUtils.subscribeNoop(this);
	}

	/**
	 * Passes input on uncast, so a null Consumer reaches either helper as null.
	 */
	@Override
	public final void run() {
		int selector = this.selector;
		Consumer input = this.input;
		switch (selector) {
			case 0: WorkSpaceActivity.runOnWorkspace(input); return;
			default: CurrentWorkSpace.runWithSnapshot(input); return;
		}
	}
}
