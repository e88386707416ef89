/*
 * A Runnable that writes a preview of a segment to a file, using its media info, index and scale
 * type. The two constructors take the same values in different orders, and the order alone picks
 * the action. Info, file, index, scale, segment selects writeImagePreview. Info, file, segment,
 * index, scale selects createFramePreview.
 */
package com.talrivel.video.transcoder;

import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.utils.ScaleType;

import java.io.File;

public final class ProcessRunnable implements Runnable {
	public final int mode;

	public final MediaInfo info;
	public final File output;
	public final int index;
	public final ScaleType scale;
	public final MediaSegment segment;

	public ProcessRunnable(MediaInfo mediaInfo, File file, int i, ScaleType scaleType, MediaSegment mediaSegment) {
		this.mode = 0;
		this.info = mediaInfo;
		this.output = file;
		this.index = i;
		this.scale = scaleType;
		this.segment = mediaSegment;
	}

	public ProcessRunnable(MediaInfo mediaInfo, File file, MediaSegment mediaSegment, int i, ScaleType scaleType) {
		this.mode = 1;
		this.info = mediaInfo;
		this.output = file;
		this.segment = mediaSegment;
		this.index = i;
		this.scale = scaleType;
	}

	@Override
	public final void run() {
		switch (this.mode) {
			case 0:
				VideoTranscoder.writeImagePreview(this.info, this.output, this.index, this.scale, this.segment);
				break;
			default:
				VideoTranscoder.createFramePreview(this.info, this.output, this.index, this.scale, this.segment);
				break;
		}
	}
}
