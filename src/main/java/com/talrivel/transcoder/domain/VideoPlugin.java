/*
 * Video media plugin that also supplies samples and a render surface. It takes an output surface,
 * an output track, a stream index and a sample size, and it reports its output format and media
 * type.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

public interface VideoPlugin extends MediaPlugin, SampleProvider, SurfaceSource {
    void setOutputSurface(@NonNull RenderSurface surface);

    void setOutputTrack(int track);

    void setStreamIndex(int streamIndex);

    @NonNull
    TrackFormat getOutputFormat();

    @Override
    RenderSurface getSurface();

    @NonNull
    @Override
    Sample nextSample();

    @NonNull
    MediaFormatType getMediaType();

    void setSampleSize(int sampleSize);

    @Override
    void seekTo(long timeUs);
}
