/*
 * Applies the two stored flags to the value it receives. Kind 0 casts the value to a Drawable and
 * calls fadeDrawable; any other kind casts it to a MenuItem and calls setMenuItemEnabled.
 */
package com.talrivel.video.activities.main;

import reactive.Consumer;

public final class MainActivityOptionConsumer implements Consumer {

	public final int kind;
	public final boolean flagFirst;
	public final boolean flagSecond;

	public MainActivityOptionConsumer(boolean flg1, boolean flg2, int kind) {
		this.kind = kind;
		this.flagFirst = flg1;
		this.flagSecond = flg2;
	}

	@Override
	public final void accept(Object obj) {
		switch (this.kind) {
			case 0 -> MainActivity.fadeDrawable(this.flagFirst, this.flagSecond, (android.graphics.drawable.Drawable)obj);
			default -> MainActivity.setMenuItemEnabled(this.flagFirst, this.flagSecond, (android.view.MenuItem)obj);
		}
	}
}
