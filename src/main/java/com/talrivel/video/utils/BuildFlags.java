package com.talrivel.video.utils;

import com.talrivel.video.core.BuildConfig;

/**
 * Build-time switches, fixed by the flavor the app is built as. The join flavor allows fast join
 * and starts workspaces in manual mode; other flavors enable the full effect features.
 */
public final class BuildFlags {
	private static final String JOIN_FLAVOR = "joinApp";

	private BuildFlags() {
	}

	public static boolean isFeatureEnabled() {
		return !JOIN_FLAVOR.equals(BuildConfig.FLAVOR);
	}

	public static boolean isFeatureSupported() {
		return JOIN_FLAVOR.equals(BuildConfig.FLAVOR);
	}
}
