package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.VideoFormat;

/**
 * Last step of the pipeline: encodes frames to the target video format.
 */
public interface OverlayFilter extends SampleFilter, TrackTranscoder {
    void setVideoFormat(@NonNull VideoFormat format);
}
