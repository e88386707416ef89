/*
 * Holds an AniLogoView, a callback and an action code, and when run forwards the view and callback
 * together to one static AniLogoView hook.
 */
package com.talrivel.video.views.logo;

public final class AniLogoCallbackRunnable implements Runnable {
	public final AniLogoView logoView;
	public final Runnable callback;
	public final int action;

	public AniLogoCallbackRunnable(AniLogoView logoView, Runnable callback, int action) {
		this.action = action;
		this.logoView = logoView;
		this.callback = callback;
	}

	@Override
	public final void run() {
		int action = this.action;
		Runnable currentCallback = callback;
		AniLogoView view = this.logoView;
		switch (action) {
			case 0:
				AniLogoView.callRunAfterShowing(view, currentCallback);
				break;
			// Only 0 picks callRunAfterShowing; every other code, negatives included, picks
			// callShowFull.
			default:
				AniLogoView.callShowFull(view, currentCallback);
		}
	}
}
