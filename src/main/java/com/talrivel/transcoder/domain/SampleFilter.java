package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

/**
 * Step of the pipeline between the source and the writer. Each sample taken may give any number of
 * samples to the next step; drain hands on what is still held once the input has ended.
 */
public interface SampleFilter {
    interface Sink {
        void accept(@NonNull Sample sample);

        /**
         * The format of the samples that follow.
         */
        void onFormat(@NonNull TrackFormat format);
    }

    void process(@NonNull Sample sample, @NonNull Sink next);

    void drain(@NonNull Sink next);
}
