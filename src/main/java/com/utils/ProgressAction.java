/*
 * Captures a progress value, its bounds and a progress bar, and on run passes them to
 * ViewUtils.setProgress; the constructor takes the bar before min and max.
 */
package com.utils;

import android.widget.ProgressBar;

import reactive.CompletableEmitter;

public final class ProgressAction implements CompletableEmitter {
	public final int                    value;
	public final int                    min;
	public final int                    max;
	public final ProgressBar            bar;

	public ProgressAction(int value, ProgressBar bar, int min, int max) {
		this.value = value;
		this.bar = bar;
		this.min = min;
		this.max = max;
	}

	@Override
	public void run() {
		ViewUtils.setProgress(value, bar, min, max);
	}
}
