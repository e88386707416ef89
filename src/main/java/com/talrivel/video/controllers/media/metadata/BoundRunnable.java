/*
 * Wraps a DecoderCallback so its input-feeding step can be queued as a TaskExecutor task. run()
 * calls feedInputOf on the stored owner, and both branches make that same call whatever kind
 * holds.
 */
package com.talrivel.video.controllers.media.metadata;

import com.utils.executor.TaskExecutor;

public final class BoundRunnable implements TaskExecutor.ThrowingRunnable {
	public final int kind;
	public final VideoFrameExtractor.DecoderCallback owner;

	public BoundRunnable(VideoFrameExtractor.DecoderCallback owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				VideoFrameExtractor.DecoderCallback.feedInputOf(this.owner);
				return;
			default:
				VideoFrameExtractor.DecoderCallback.feedInputOf(this.owner);
				return;
		}
	}
}
