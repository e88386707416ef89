/*
 * A CompletableEmitter whose run either resets a VideoTranscoder through resetStatic in mode 0 or
 * stops its fast join through stopFastJoin in any other mode. In every other method both switch
 * branches call the same CompletableUtils helper with this object, so the mode has no effect
 * there.
 */
package com.talrivel.video.transcoder;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class TranscodeCompletable implements CompletableEmitter {
	/**
	 * Any value other than 0 behaves as the fast-join stop mode; no value is rejected.
	 */
	public final int mode;
	public final VideoTranscoder owner;

	public TranscodeCompletable(VideoTranscoder videoTranscoder, int outputType) {
		this.mode = outputType;
		this.owner = videoTranscoder;
	}

	/**
	 * This branch and the ones in the methods below are identical. Only run reads the mode, so a
	 * new mode needs changes in run alone.
	 */
	@Override
	public final void onError(Throwable throwable) {
		switch (this.mode) {
			case 0:
				CompletableUtils.reportError(this, throwable);
				break;
			default:
				CompletableUtils.reportError(this, throwable);
				break;
		}
	}

	@Override
	public final void dispose() {
		switch (this.mode) {
			case 0:
				CompletableUtils.runAndComplete(this);
				break;
			default:
				CompletableUtils.runAndComplete(this);
				break;
		}
	}

	@Override
	public final CompletableEmitter andThen(CompletableEmitter completable) {
		switch (this.mode) {
			case 0:
				return CompletableUtils.onErrorResume(this, completable);
			default:
				return CompletableUtils.onErrorResume(this, completable);
		}
	}

	@Override
	public final CompletableEmitter onErrorConsume(Consumer consumer) {
		switch (this.mode) {
			case 0:
				return CompletableUtils.onErrorHandle(this, consumer);
			default:
				return CompletableUtils.onErrorHandle(this, consumer);
		}
	}

	@Override
	public final CompletableEmitter orElse(CompletableEmitter completable) {
		switch (this.mode) {
			case 0:
				return CompletableUtils.andThen(this, completable);
			default:
				return CompletableUtils.andThen(this, completable);
		}
	}

	@Override
	public final void finish() {
		switch (this.mode) {
			case 0:
				CompletableUtils.subscribeStart(this);
				break;
			default:
				CompletableUtils.subscribeStart(this);
				break;
		}
	}

	@Override
	public final void start() {
		switch (this.mode) {
			case 0:
				CompletableUtils.subscribeEmpty(this);
				break;
			default:
				CompletableUtils.subscribeEmpty(this);
				break;
		}
	}

	@Override
	public final void onComplete() {
		switch (this.mode) {
			case 0:
				CompletableUtils.subscribeNoop(this);
				break;
			default:
				CompletableUtils.subscribeNoop(this);
				break;
		}
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				VideoTranscoder.resetStatic(this.owner);
				break;
			default:
				VideoTranscoder.stopFastJoin(this.owner);
				break;
		}
	}
}
