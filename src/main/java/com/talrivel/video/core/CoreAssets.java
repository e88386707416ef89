package com.talrivel.video.core;

/**
 * Names of the assets the core draws on films.
 */
public final class CoreAssets {
	private CoreAssets() {
	}

	public static final class Logos {
		/**
		 * Logo laid over the end segment.
		 */
		public static final String END_LOGO = "end_logo.png";

		private Logos() {
		}
	}
}
