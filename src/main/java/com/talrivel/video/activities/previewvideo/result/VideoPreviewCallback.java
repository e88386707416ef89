/*
 * Lets VideoPreviewActivity.setupShareButtons run as a CompletableEmitter action. run is the only
 * member that touches the activity. Each lifecycle override passes this object to a
 * CompletableUtils helper, and the chaining methods return whatever emitter that helper gives
 * back.
 */
package com.talrivel.video.activities.previewvideo.result;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

/**
 * Runs {@link VideoPreviewActivity#setupShareButtons()}; every other member delegates to
 * the shared {@link CompletableUtils} implementations.
 */
public final class VideoPreviewCallback implements CompletableEmitter {
	
	/**
	 * Every lifecycle member has two identical branches, so kind never changes behavior. All of
	 * them hand this instance to the shared CompletableUtils code, and run always calls
	 * setupShareButtons, whatever kind holds.
	 */
	public final VideoPreviewActivity activity;
	public final int kind;

	public VideoPreviewCallback(VideoPreviewActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override public final void onError(Throwable arg0) {
		switch (this.kind) {
			case 0:
				CompletableUtils.reportError(this, arg0);
				return;
			default:
				CompletableUtils.reportError(this, arg0);
				return;
		}
	}

	/**
	 * dispose hands this object to runAndComplete rather than clearing any state held here, since
	 * the class keeps nothing but the activity and kind.
	 */
	@Override public final void dispose() {
		switch (this.kind) {
			case 0:
				CompletableUtils.runAndComplete(this);
				return;
			default:
				CompletableUtils.runAndComplete(this);
				return;
		}
	}

	@Override public final CompletableEmitter andThen(CompletableEmitter arg0) {
		switch (this.kind) {
			case 0:
				return CompletableUtils.onErrorResume(this, arg0);
			default:
				return CompletableUtils.onErrorResume(this, arg0);
		}
	}

	@Override public final CompletableEmitter onErrorConsume(Consumer arg0) {
		switch (this.kind) {
			case 0:
				return CompletableUtils.onErrorHandle(this, arg0);
			default:
				return CompletableUtils.onErrorHandle(this, arg0);
		}
	}

	@Override public final CompletableEmitter orElse(CompletableEmitter arg0) {
		switch (this.kind) {
			case 0:
				return CompletableUtils.andThen(this, arg0);
			default:
				return CompletableUtils.andThen(this, arg0);
		}
	}

	/**
	 * finish, start and onComplete each subscribe through a different CompletableUtils helper
	 * (subscribeStart, subscribeEmpty and subscribeNoop), so they are not interchangeable.
	 */
	@Override public final void finish() {
		switch (this.kind) {
			case 0:
				CompletableUtils.subscribeStart(this);
				return;
			default:
				CompletableUtils.subscribeStart(this);
				return;
		}
	}

	@Override public final void start() {
		switch (this.kind) {
			case 0:
				CompletableUtils.subscribeEmpty(this);
				return;
			default:
				CompletableUtils.subscribeEmpty(this);
				return;
		}
	}

	@Override public final void onComplete() {
		switch (this.kind) {
			case 0:
				CompletableUtils.subscribeNoop(this);
				return;
			default:
				CompletableUtils.subscribeNoop(this);
				return;
		}
	}

	/**
	 * setupShareButtons runs on whatever thread calls run, because nothing here switches threads.
	 */
	@Override public final void run() {
		int kind = this.kind;
		VideoPreviewActivity activity = this.activity;
		switch (kind) {
			case 0:
				activity.setupShareButtons();
				return;
			default:
				activity.setupShareButtons();
				return;
		}
	}

}
