/*
 * Stores a value, an int argument and a kind. On run it passes value and arg to showToastImmediate
 * for kind 0, or to setVisibilityShown2 otherwise; value must have the matching type or run throws
 * ClassCastException.
 */
package com.utils;

import android.view.View;

import reactive.CompletableEmitter;

public final class ToastAction implements CompletableEmitter {
	public final Object        value;
	public final int           arg;
	public final int kind;/*0 - CharSequence | otherwise - View*/

	public ToastAction(Object value, int arg, int kind) {
		this.kind = kind;
		this.value = value;
		this.arg = arg;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0: ViewUtils.showToastImmediate((CharSequence) value, arg); break;
			default: ViewUtils.setVisibilityShown2((View) value, arg); break;
		}
	}
}
