/*
 * Holds a visibility flag, an animation flag and a view, and on run hands all three to
 * ViewUtils.setVisibilityStateFlag, so the change can be deferred.
 */
package com.utils;

import android.view.View;

import reactive.CompletableEmitter;

public final class FadeAction implements CompletableEmitter {
	public final boolean   visible;
	public final boolean   animated;
	public final View      view;

	public FadeAction(boolean visible, boolean animated, View view) {
		this.visible = visible;
		this.animated = animated;
		this.view = view;
	}

	@Override
	public void run() {
		ViewUtils.setVisibilityStateFlag(visible, animated, view);
	}
}
