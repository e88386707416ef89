/*
 * Holds a view, a flag and a kind, and on run hands the view and flag to one of three ViewUtils
 * helpers chosen by kind.
 */
package com.utils;

import android.view.View;

import reactive.CompletableEmitter;

public final class VisibilityAction implements CompletableEmitter {
	public final boolean   flag;
	public final int       kind; /*0 - Enabled | 1 - Selected | otherwise - Alpha*/
	public final View      view;

	public VisibilityAction(View view, boolean flag, int kind) {
		this.kind = kind;
		this.view = view;
		this.flag = flag;
	}

	public VisibilityAction(boolean alpha, View view) {
		// This constructor fixes kind at 2, so run takes the default branch.
		this(view, alpha, 2);
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0: ViewUtils.setEnabledSafe2(view, flag); break;
			case 1: ViewUtils.setSelectedView(view, flag); break;
			default: ViewUtils.setAlphaForView(view, flag); break;
		}
	}
}
