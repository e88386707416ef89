/*
 * A Consumer that builds a preview of one media segment into the File it receives. Mode 0 builds a
 * video preview and any other mode builds an image preview, using the segment, index and scale
 * type fixed at construction.
 */
package com.talrivel.video.transcoder;

import reactive.Consumer;

import com.talrivel.video.core.MediaSegment;
import com.utils.ScaleType;

import java.io.File;

public final class FileConsumer implements Consumer {

	public final int mode;

	public final MediaSegment segment;
	public final int index;
	public final ScaleType scale;

	public FileConsumer(MediaSegment mediaSegment, int i, ScaleType scaleType, int outputType) {
		this.mode = outputType;
		this.segment = mediaSegment;
		this.index = i;
		this.scale = scaleType;
	}

	@Override
	public final void accept(Object obj) {
		switch (this.mode) {
			case 0:
				VideoTranscoder.buildVideoPreviewStatic(this.segment, this.index, this.scale, (File) obj);
				break;
			default:
				VideoTranscoder.buildImagePreviewStatic(this.segment, this.index, this.scale, (File) obj);
				break;
		}
	}
}
