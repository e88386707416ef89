package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * Media codec as the codec plugins see it: buffer indices in, buffer infos out.
 */
public interface Codec {
    void start();

    void stop();

    void release();

    int dequeueInputBuffer(long timeoutUs);

    @NonNull
    ByteBuffer getInputBuffer(int index);

    int dequeueOutputBuffer(@NonNull BufferInfo info, long timeoutUs);

    @NonNull
    TrackFormat getOutputFormat();

    void releaseOutputBuffer(int index, boolean render);
}
