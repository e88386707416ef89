package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

/**
 * First step of the pipeline: turns encoded samples of the source track into frames.
 */
public interface FrameFilter extends SampleFilter, SampleReader {
    /**
     * Format of the encoded samples that follow, sent when the source changes.
     */
    void setInputFormat(@NonNull TrackFormat format, @NonNull Sink next);
}
