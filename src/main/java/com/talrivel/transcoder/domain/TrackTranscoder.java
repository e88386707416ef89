package com.talrivel.transcoder.domain;

/**
 * Transcoder of one track that holds resources until released.
 */
public interface TrackTranscoder {
    void release();
}
