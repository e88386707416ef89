/*
 * Applies a received value to the bound VideoFrameExtractor. Kind 0 treats the value as a Long
 * seek position for seekDecoder, and any other kind treats it as a MediaCodec to release.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.Consumer;

import android.media.MediaCodec;

public final class ExtractorConsumer implements Consumer {
	public final int kind;
	public final VideoFrameExtractor owner;

	public ExtractorConsumer(VideoFrameExtractor owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void accept(Object object_arg) {
		switch (this.kind) {
			case 0:
				VideoFrameExtractor.seekDecoder(this.owner, (Long) object_arg);
				return;
			default:
				VideoFrameExtractor.releaseDecoderOf(this.owner, (MediaCodec) object_arg);
				return;
		}
	}
}
