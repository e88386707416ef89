/*
 * Releases a resource passed to it. Kind 0 releases a VideoFrameExtractor.OffscreenSurface and any
 * other kind a MediaExtractor; a value of the wrong type fails the cast before anything is
 * released.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.Consumer;

import android.media.MediaExtractor;

public final class ReleaseConsumer implements Consumer {
	public final int kind;

	public ReleaseConsumer(int kind) {
		this.kind = kind;
	}

	@Override
	public final void accept(Object object_arg) {
		switch (this.kind) {
			case 0:
				((VideoFrameExtractor.OffscreenSurface) object_arg).release();
				return;
			default:
				((MediaExtractor) object_arg).release();
				return;
		}
	}
}
