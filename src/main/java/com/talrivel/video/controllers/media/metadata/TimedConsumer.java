/*
 * Carries a time value fixed at construction and applies it to the object it receives. Kind 0
 * seeks a DecoderCallback, kind 1 sends a failure notice to a FrameCallback, and any other kind
 * sends a frame notice to a FrameCallback.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.Consumer;

public final class TimedConsumer implements Consumer {
	public final int kind;
	/**
	 * Passed unchanged as the first argument of whichever call kind selects.
	 */
	public final long timeMillis;

	public TimedConsumer(long timeMillis, int kind) {
		this.kind = kind;
		this.timeMillis = timeMillis;
	}

	@Override
	public final void accept(Object object_arg) {
		switch (this.kind) {
			case 0:
				VideoFrameExtractor.seekCallbackOf(this.timeMillis, (VideoFrameExtractor.DecoderCallback) object_arg);
				return;
			case 1:
				VideoFrameExtractor.ListenerAdapter.notifyFailOf(this.timeMillis, (VideoFrameExtractor.FrameCallback) object_arg);
				return;
			default:
				VideoFrameExtractor.OffscreenSurface.notifyFrame(this.timeMillis, (VideoFrameExtractor.FrameCallback) object_arg);
				return;
		}
	}
}
