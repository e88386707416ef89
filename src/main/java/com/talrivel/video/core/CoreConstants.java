package com.talrivel.video.core;

import com.talrivel.video.R;

/**
 * Resource ids the core hands to the UI.
 */
public final class CoreConstants {
	private CoreConstants() {
	}

	public static final class MessageIds {
		/**
		 * Toast shown when a permission is denied.
		 */
		public static final int PERMISSION_DENIED_MESSAGE = R.string.permission_error;

		private MessageIds() {
		}
	}
}
