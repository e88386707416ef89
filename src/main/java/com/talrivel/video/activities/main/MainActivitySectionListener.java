/*
 * Passes a section click, with its view, section and position, to MainActivity. Kind 0 goes to
 * onSuggestionClickedStatic, and any other kind goes to onWorkSpaceClickedStatic.
 */
package com.talrivel.video.activities.main;

import android.view.View;

import com.talrivel.video.views.sectioned.Section;

public final class MainActivitySectionListener
implements Section.OnSectionClickListener {

	public final MainActivity activity;
	public final int kind;

	public MainActivitySectionListener(MainActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void onSectionClick(View view, Section sec, int position) {
		switch (this.kind) {
			case 0 -> MainActivity.onSuggestionClickedStatic(this.activity, view, sec, position);
			default -> MainActivity.onWorkSpaceClickedStatic(this.activity, view, sec, position);
		}
	}
}
