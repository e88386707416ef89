/*
 * Serves several mapping steps of the metadata and frame pipelines as a single Function, with the
 * step chosen by kind at construction. It holds no owner, so every branch either calls a static
 * method or reads the argument directly.
 */
package com.talrivel.video.controllers.media.metadata;

import reactive.Function;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.util.Map;

public final class ExtractorMapper implements Function {
	public final int kind;

	public ExtractorMapper(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object apply(Object object_arg) {
		switch (this.kind) {
			case 0:
				return FrameExtractor.createPreviewTask((FrameExtractor.PreviewKey) object_arg);
			case 1:
				// Kind 1 is the loader that MetaDataManager gives its LRU cache, so a cache miss
				// runs a full extraction here.
				return MetaDataManager.getMetaData((MetaDataSource) object_arg);
			case 2:
				// Kind 2 takes a map entry and returns its key cast to Long; a key of another type
				// fails with ClassCastException.
				return (Long) ((Map.Entry) object_arg).getKey();
			case 3:
				return VideoFrameExtractor.getDurationUs((MediaFormat) object_arg);
			case 4:
				return VideoFrameExtractor.getTrackFormatOf((MediaExtractor) object_arg);
			case 5:
				return VideoFrameExtractor.createDecoderOf((MediaFormat) object_arg);
			// Any kind above 5 reads metadata from a MediaMetadataRetriever.
			default:
				return FrameExtractor.readMetadata((MediaMetadataRetriever) object_arg);
		}
	}
}
