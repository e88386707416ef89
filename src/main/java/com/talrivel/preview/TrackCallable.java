/*
 * Supplier bound to one MediaTrackInfo whose kind picks a static MediaTrackInfo lookup: 0 the
 * extractor, 1 the format, 2 the duration, 3 the MIME type and 4 the video MIME test. Any other
 * kind runs the audio MIME test.
 */
package com.talrivel.preview;

import reactive.Supplier;

public final class TrackCallable implements Supplier {

    public final MediaTrackInfo track;
    public final int kind;

    public TrackCallable(MediaTrackInfo track, int kind) {
        this.kind = kind;
        this.track = track;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0 -> {
                return MediaTrackInfo.extractorOf(track);
            }
            case 1 -> {
                return MediaTrackInfo.getFormat(track);
            }
            case 2 -> {
                return MediaTrackInfo.loadDurationOf(track);
            }
            case 3 -> {
                return MediaTrackInfo.loadMimeTypeOf(track);
            }
            case 4 -> {
                return MediaTrackInfo.isVideoMimeOf(track);
            }
            default -> {
                return MediaTrackInfo.isAudioMimeOf(track);
            }
        }
    }
}
