package com.talrivel.transcoder.domain;

/**
 * Parameters of a transcode that the writer reads: the total output duration in microseconds.
 */
public interface TranscodeOptions {
    long getDuration();
}
