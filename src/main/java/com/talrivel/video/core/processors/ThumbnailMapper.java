/*
 * Adapts two unrelated calls to one MapFunction. Mode 0 passes an AtomicInteger target and a
 * MediaSegment value to BeatSegmentBuilder.assignSegmentIndex, and any other mode passes a
 * PhotosRepository target and an Album value to convertAlbum.
 */
package com.talrivel.video.core.processors;

import com.talrivel.video.core.MediaSegment;

import java.util.concurrent.atomic.AtomicInteger;

import functions.MapFunction;
import app.data.PhotosRepository;

public final class ThumbnailMapper implements MapFunction {
	public final int mode;
	public final Object target;

	public ThumbnailMapper(Object target, int mode) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final Object apply(Object value) {
		switch (mode) {
			case 0: return BeatSegmentBuilder.assignSegmentIndex((AtomicInteger) this.target, (MediaSegment) value);
			default: return PhotosRepository.convertAlbum((PhotosRepository) this.target, (com.google.photos.types.proto.Album) value);
		}
	}
}
