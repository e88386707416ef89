/*
 * Implements CompletableEmitter for the highlights screen, with mode choosing what run does. With
 * mode 0, run casts target to HighlightsTouchListener and calls hideControlsFor; every other mode
 * casts it to PositionTimerTask and calls syncPositionFor. The lifecycle and chaining methods hand
 * this object to CompletableUtils helpers, and for each of those the helper called is the same
 * whatever the mode, so mode and target only matter once run is reached.
 */
package com.talrivel.video.activities.previewvideo.highlights;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class HighlightsObserver implements CompletableEmitter {
	public final int 	mode;
	/**
	 * Typed as Object so one class can serve both modes; its runtime type has to match mode, or
	 * the cast in run throws ClassCastException.
	 */
	public final Object target;

	public HighlightsObserver(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onError(Throwable e) {
		switch (mode) {
			case 0: CompletableUtils.reportError(this, e); return;
			default : CompletableUtils.reportError(this, e); return;
		}
	}

	@Override
	public final void dispose() {
		switch (mode) {
			case 0: CompletableUtils.runAndComplete(this); return;
			default : CompletableUtils.runAndComplete(this); return;
		}
	}

	@Override
	public final CompletableEmitter andThen(CompletableEmitter other) {
		switch (mode) {
			case 0: return CompletableUtils.onErrorResume(this, other);
			default : return CompletableUtils.onErrorResume(this, other);
		}
	}

	@Override
	public final CompletableEmitter onErrorConsume(Consumer consumer) {
		switch (mode) {
			case 0: return CompletableUtils.onErrorHandle(this, consumer);
			default : return CompletableUtils.onErrorHandle(this, consumer);
		}
	}

	@Override
	public final CompletableEmitter orElse(CompletableEmitter other) {
		switch (mode) {
			case 0: return CompletableUtils.andThen(this, other);
			default : return CompletableUtils.andThen(this, other);
		}
	}

	@Override
	public final void finish() {
		switch (mode) {
			case 0: CompletableUtils.subscribeStart(this); return;
			default : CompletableUtils.subscribeStart(this); return;
		}
	}

	@Override
	public final void start() {
		switch (mode) {
			case 0: CompletableUtils.subscribeEmpty(this); return;
			default : CompletableUtils.subscribeEmpty(this); return;
		}
	}

	@Override
	public final void onComplete() {
		switch (mode) {
			case 0: CompletableUtils.subscribeNoop(this); return;
			default : CompletableUtils.subscribeNoop(this); return;
		}
	}

	@Override
	public final void run() {
		int mode = this.mode;
		Object target = this.target;
		switch (mode) {
			case 0: HighlightsTouchListener.hideControlsFor((HighlightsTouchListener) target); return;
			// Any mode other than 0, such as 1 or -1, lands here and needs a PositionTimerTask
			// target.
			default : PositionTimerTask.syncPositionFor((PositionTimerTask) target); return;
		}
	}
}
