package com.talrivel.transcoder.domain;

import reactive.Function;

// Looks up track data of the given media source for a fixed format type, selected by kind.
public final class MediaFormatFunction implements Function {
    public final int kind;
    public final MediaFormatType type;


    public MediaFormatFunction(MediaFormatType type, int kind) {
        this.kind = kind;
        this.type = type;
    }

    @Override // reactive.Function
    public final Object apply(Object value) {
        int kind = this.kind;
        MediaFormatType type = this.type;
        MediaSource source = (MediaSource)value;

        // Kind 0 returns the matching TrackFormat or null. Any other kind returns the track index.
        // OutputPlugin uses kind 0 in getTrack and kind 1 in findTrackIndex.
        switch(kind) {
            case 0:
                return OutputPlugin.findTrackOf(type, source);
            default:
                return OutputPlugin.trackIndexOf(type, source);
        }
    }
}
