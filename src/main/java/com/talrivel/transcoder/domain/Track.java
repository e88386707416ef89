package com.talrivel.transcoder.domain;

/**
 * A media track of the pipeline, known by its stream index.
 */
public class Track {
    private final int streamIndex;

    public Track(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    public int getStreamIndex() {
        return streamIndex;
    }
}
