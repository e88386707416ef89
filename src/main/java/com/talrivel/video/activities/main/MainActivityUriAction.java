/*
 * Wraps one of two content-delivery steps in a CompletableEmitter. Kind 0 treats the untyped
 * fields as a LoaderCallbacks and a ContentLoader.LoadResult and passes them to
 * LoaderCallbacks.deliverContent. Any other kind treats them as a MainActivity and an android Uri
 * and calls handleUriStatic. The remaining overrides forward this instance to CompletableUtils
 * with the same call for every kind.
 */
package com.talrivel.video.activities.main;

import com.talrivel.video.loaders.ContentLoader;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class MainActivityUriAction
implements CompletableEmitter {

	/**
	 * For kind 0 this field holds a LoaderCallbacks and uri holds a LoadResult. Both fields are
	 * typed Object so one class can carry either pair.
	 */
	public final Object activity;
	public final int kind;
	public final Object uri;

	/**
	 * Nothing here ties kind to the field types. A mismatch surfaces as a ClassCastException only
	 * when run() executes.
	 */
	public MainActivityUriAction(Object activity, Object uri, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public final void onComplete() {
		switch (this.kind) {
			case 0 -> CompletableUtils.subscribeNoop(this);
			default -> CompletableUtils.subscribeNoop(this);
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
			case 0 -> LoaderCallbacks.deliverContent((LoaderCallbacks)this.activity, (ContentLoader.LoadResult)this.uri);
			default -> MainActivity.handleUriStatic((MainActivity)this.activity, (android.net.Uri)this.uri);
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
	public final void dispose() {
		switch (this.kind) {
			case 0 -> CompletableUtils.runAndComplete(this);
			default -> CompletableUtils.runAndComplete(this);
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
