/*
 * One Function type whose kind field selects the call applied to the argument. Kinds 0 to 5 cast
 * the argument and return a track prefix, source index, segment, track info, active flag or MIME.
 * Any other kind builds an AudioTrack from a MediaFormat.
 */
package com.talrivel.preview;

import android.media.MediaFormat;

import reactive.Function;

public final class SwitchFunction implements Function {
	public final int kind;

	public SwitchFunction(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object apply(Object object) {
		switch(kind) {
			// Although listed first, this branch is reached only by kinds without a case, such as
			// kind 6 from MediaTrackInfo.getAudioTrack.
			default:
				return MediaTrackInfo.buildAudioTrack((MediaFormat)object);
			case 0:
				return CodecTask.getTrackPrefix((MediaTrackInfo)object);
			case 1:
				return ((PreviewSource)object).getSourceIndex();
			case 2:
				return ((PreviewDecoder)object).getSegment();
			case 3:
				return ((PreviewDecoder)object).getTrackInfo();
			case 4:
				return ((PreviewDecoder)object).isActive();
			case 5:
				return MediaTrackInfo.getMimeOf((MediaFormat)object);
		}
	}
}
