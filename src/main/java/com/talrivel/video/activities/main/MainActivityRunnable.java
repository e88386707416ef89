/*
 * Lets a static MainActivity step run as a Runnable, chosen by kind from 0 to 5. Any other value
 * calls updateLogoSizeStatic, and kinds 3 and 4 both call refreshContentAsync.
 */
package com.talrivel.video.activities.main;

public final class MainActivityRunnable
implements Runnable {

	public final MainActivity activity;
	public final int kind;

	public MainActivityRunnable(MainActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0 -> MainActivity.refreshContentStatic(this.activity);
			case 1 -> MainActivity.showLogo(this.activity);
			case 2 -> MainActivity.hideTitle(this.activity);
			case 3 -> MainActivity.refreshContentAsync(this.activity);
			case 4 -> MainActivity.refreshContentAsync(this.activity);
			case 5 -> MainActivity.resetActionButtonsStatic(this.activity);
			default -> MainActivity.updateLogoSizeStatic(this.activity);
		}
	}
}
