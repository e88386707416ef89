/*
 * Muxer contract. addTrack takes a format and returns an int. writeSampleData takes a track index,
 * a buffer and its BufferInfo. State names three phases: NONE, STARTED and STOPPED.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public interface IMediaMuxer {
    State getState();

    int addTrack(@NonNull TrackFormat format);

    void writeSampleData(int trackIndex, @NonNull ByteBuffer byteBuf, @NonNull BufferInfo bufferInfo);

    void start();

    void stop();

    void release();

    void setOrientationHint(int degrees);

    enum State {

        /**
         * Initial state
         */
        NONE,
        /**
         * Started
         */
        STARTED,
        /**
         * Stopped
         */
        STOPPED
    }
}
