/*
 * Consumer that passes each received value, which must be a View, to ViewUtils.setFadeVisibility
 * with one fixed flag.
 */
package com.utils;

import android.view.View;

public final class EnabledAction implements CollectionUtils.Consumer {
	public final boolean   enabled;

	public EnabledAction(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void accept2(Object value) {
		ViewUtils.setFadeVisibility((View) value, enabled);
	}
}
