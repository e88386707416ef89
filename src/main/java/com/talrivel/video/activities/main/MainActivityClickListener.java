/*
 * Forwards a view click to one of three MainActivity handlers chosen by kind. Kinds 0 and 1 go to
 * the two permission handlers, and anything else goes to onNoNetworkClickedInternal.
 */
package com.talrivel.video.activities.main;

import android.view.View;

public final class MainActivityClickListener
implements View.OnClickListener {

	public final MainActivity activity;
	public final int kind;

	public MainActivityClickListener(MainActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0 -> this.activity.onRequestPermissions(view);
			case 1 -> this.activity.onRequestPermissionsClicked(view);
			default -> this.activity.onNoNetworkClickedInternal(view);
		}
	}
}
