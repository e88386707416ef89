/*
 * Lets a VideoFrameExtractor step be passed where a plain Runnable is expected. The owner and a
 * kind number are fixed at construction, and run() hands the owner to the static step that kind
 * selects.
 */
package com.talrivel.video.controllers.media.metadata;

// Runs one of the VideoFrameExtractor actions, selected by kind.
public final class DispatchRunnable implements Runnable {
	public final int kind;
	public final VideoFrameExtractor owner;

	public DispatchRunnable(VideoFrameExtractor owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				VideoFrameExtractor.onStartFailed(this.owner);
				return;
			case 1:
				VideoFrameExtractor.resetIfIdleOf(this.owner);
				return;
			case 2:
				VideoFrameExtractor.releaseAllOf(this.owner);
				return;
			case 3:
				VideoFrameExtractor.startDecoderOf(this.owner);
				return;
			case 4:
				VideoFrameExtractor.releaseCodecOf(this.owner);
				return;
			case 5:
				VideoFrameExtractor.resumeDecodingOf(this.owner);
				return;
			// Kinds above 5, and negative kinds, all fall through to releaseOutput.
			default:
				VideoFrameExtractor.releaseOutput(this.owner);
				return;
		}
	}
}
