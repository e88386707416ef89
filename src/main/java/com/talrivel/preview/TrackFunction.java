/*
 * Function bound to one MediaTrackInfo. Kinds 0 and 1 take a MediaFormat and yield the frame
 * duration or the track decoder; any other kind takes a MediaExtractor and yields the lazy track
 * format.
 */
package com.talrivel.preview;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import reactive.Function;

public final class TrackFunction implements Function {

    public final int kind;
    public final MediaTrackInfo track;

    public TrackFunction(MediaTrackInfo track, int kind) {
        this.kind = kind;
        this.track = track;
    }

    @Override
    public Object apply(Object o) {
        switch (kind) {
            case 0 -> {
                return MediaTrackInfo.frameDurationOf(track, (MediaFormat) o);
            }
            case 1 -> {
                return MediaTrackInfo.trackDecoderOf(track, (MediaFormat) o);
            }
            default -> {
                return MediaTrackInfo.lazyTrackFormatOf(track, (MediaExtractor) o);
            }
        }
    }
}
