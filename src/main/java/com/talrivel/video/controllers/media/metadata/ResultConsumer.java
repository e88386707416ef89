/*
 * Holds a target whose role depends on kind. With kind 0 the target is a DecoderCallback and the
 * received Long is its seek position. Otherwise the target is an OffscreenSurface, and the
 * received FrameCallback gets its frame.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.Consumer;

public final class ResultConsumer implements Consumer {
	public final int kind;
	public final Object target;

	/**
	 * target is typed Object because its real type depends on kind, so a mismatch only shows up as
	 * ClassCastException when accept runs.
	 */
	public ResultConsumer(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void accept(Object object_arg) {
		switch (this.kind) {
			case 0:
				((VideoFrameExtractor.DecoderCallback) this.target).seekToFrame((Long) object_arg);
				return;
			default:
				VideoFrameExtractor.OffscreenSurface.deliverFrame((VideoFrameExtractor.OffscreenSurface) this.target, (VideoFrameExtractor.FrameCallback) object_arg);
				return;
		}
	}
}
