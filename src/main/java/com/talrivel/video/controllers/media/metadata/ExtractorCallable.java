/*
 * Binds a VideoFrameExtractor to a kind so a Supplier can produce one of its resources when call()
 * runs: the extractor, the format, the output, the decoder or the duration.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.Supplier;

public final class ExtractorCallable implements Supplier {
	public final int kind;
	public final VideoFrameExtractor owner;

	public ExtractorCallable(VideoFrameExtractor owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object call() {
		switch (this.kind) {
			case 0:
				return VideoFrameExtractor.createExtractorOf(this.owner);
			case 1:
				return VideoFrameExtractor.getFormatOf(this.owner);
			case 2:
				return VideoFrameExtractor.createOutputOf(this.owner);
			case 3:
				return VideoFrameExtractor.getDecoderOf(this.owner);
			// Every kind outside 0 to 3 returns the duration.
			default:
				return VideoFrameExtractor.getDurationOf(this.owner);
		}
	}
}
