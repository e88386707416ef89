package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.FrameEncoder;

import java.util.Collection;

/**
 * Step between decoding and encoding that hands every frame to the attached tracks.
 */
public interface AudioFilter extends SampleFilter, SampleWriter {
    @NonNull
    Collection<FrameEncoder> tracks();
}
