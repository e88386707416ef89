package com.talrivel.video.activities.previewvideo.result;

import reactive.CompletableEmitter;
import reactive.CompletableEmitters;
import reactive.Consumer;

/**
 * Runs {@link VideoPreviewActivity#setupShareButtons()}; every other member delegates to
 * the shared {@link CompletableEmitters} implementations.
 */
public final class VideoPreviewCallback implements CompletableEmitter {
	
	/**
	 * Every lifecycle member has two identical branches, so kind never changes behavior. All of
	 * them hand this instance to the shared CompletableEmitters code, and run always calls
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
				CompletableEmitters.onError(this, arg0);
				return;
			default:
				CompletableEmitters.onError(this, arg0);
				return;
		}
	}

	@Override public final void dispose() {
		switch (this.kind) {
			case 0:
				CompletableEmitters.dispose(this);
				return;
			default:
				CompletableEmitters.dispose(this);
				return;
		}
	}

	@Override public final CompletableEmitter andThen(CompletableEmitter arg0) {
		switch (this.kind) {
			case 0:
				return CompletableEmitters.andThen(this, arg0);
			default:
				return CompletableEmitters.andThen(this, arg0);
		}
	}

	@Override public final CompletableEmitter onErrorConsume(Consumer arg0) {
		switch (this.kind) {
			case 0:
				return CompletableEmitters.onErrorConsume(this, arg0);
			default:
				return CompletableEmitters.onErrorConsume(this, arg0);
		}
	}

	@Override public final CompletableEmitter orElse(CompletableEmitter arg0) {
		switch (this.kind) {
			case 0:
				return CompletableEmitters.orElse(this, arg0);
			default:
				return CompletableEmitters.orElse(this, arg0);
		}
	}

	@Override public final void finish() {
		switch (this.kind) {
			case 0:
				CompletableEmitters.finish(this);
				return;
			default:
				CompletableEmitters.finish(this);
				return;
		}
	}

	@Override public final void start() {
		switch (this.kind) {
			case 0:
				CompletableEmitters.start(this);
				return;
			default:
				CompletableEmitters.start(this);
				return;
		}
	}

	@Override public final void onComplete() {
		switch (this.kind) {
			case 0:
				CompletableEmitters.onComplete(this);
				return;
			default:
				CompletableEmitters.onComplete(this);
				return;
		}
	}

	/**
	 * Calls setupShareButtons directly on the stored activity, with no thread switch, so it runs
	 * on whichever thread invokes run.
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
