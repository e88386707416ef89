/*
 * Routes a value from a reactive stream to a static MainActivity method chosen by kind. The value
 * is cast to Suggestion for kind 0, kind 2 and the default, and to Uri for kind 1.
 */
package com.talrivel.video.activities.main;

import com.talrivel.video.db.entyties.Suggestion;

import reactive.Consumer;

public final class MainActivityConsumer
implements Consumer {

	public final MainActivity activity;
	public final int kind;

	public MainActivityConsumer(MainActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void accept(Object value) {
		switch (this.kind) {
			case 0 -> MainActivity.openSuggestionStatic(this.activity, (Suggestion)value);
			case 1 -> MainActivity.handleUriAsyncStatic(this.activity, (android.net.Uri)value);
			// Kind 2 makes exactly the same call as kind 0.
			case 2 -> MainActivity.openSuggestionStatic(this.activity, (Suggestion)value);
			default -> MainActivity.trackSuggestionOpenedStatic(this.activity, (Suggestion)value);
		}
	}
}
