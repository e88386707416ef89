package com.talrivel.video.activities.main;

import com.talrivel.video.recyclerview.SuggestionsSection;

/**
 * Click filter of the suggestions row. Kind 27 lets a click through only on the selected card in
 * chooser mode; there is no other kind yet.
 */
public final class MainActivityClickInterceptor
implements SuggestionsSection.ClickInterceptor {

	public final int kind;

	public MainActivityClickInterceptor(int kind) {
		this.kind = kind;
	}

	@Override
	public final boolean shouldIntercept(int position, int scrollPosition, boolean isCompact) {
		switch (this.kind) {
			default -> {
				return MainActivity.matchesSelectionStatic(position, scrollPosition, isCompact);
			}
		}
	}
}
