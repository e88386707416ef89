/*
 * Holds an AniLogoView and an action code, and when run forwards the view to one of four static
 * AniLogoView hooks chosen by that code.
 */
package com.talrivel.video.views.logo;

public final class AniLogoActionRunnable implements Runnable {
	public final AniLogoView logoView;
	public final int action;

	public AniLogoActionRunnable(AniLogoView logoView, int action) {
		this.action = action;
		this.logoView = logoView;
	}

	@Override
	public final void run() {
		int action = this.action;
		AniLogoView view = logoView;
		switch (action) {
			case 0:
				AniLogoView.callStartHide(view);
				break;
			case 1:
				AniLogoView.callHideWithSlide(view);
				break;
			case 2:
				AniLogoView.callFinishHiding(view);
				break;
			// Any code other than 0, 1 or 2, negatives included, lands here.
			default:
				AniLogoView.callStartShow(view);
		}
	}
}
