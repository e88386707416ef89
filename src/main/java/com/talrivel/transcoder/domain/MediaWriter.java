package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

/**
 * End of the pipeline: writes the samples of one track to the output.
 */
public interface MediaWriter extends MediaReader, SampleFilter.Sink {
    /**
     * Completes the output once every sample is written.
     */
    void close();

    @Override
    void accept(@NonNull Sample sample);
}
