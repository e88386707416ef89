/*
 * Startable, queued and closeable plugin that exposes track formats by media type and fills
 * samples through readSample.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import java.io.Closeable;

public interface MediaPlugin extends Startable, QueuedPlugin, Closeable {

    @Nullable
    TrackFormat getTrackFormat(@NonNull MediaFormatType type);

    void readSample(@NonNull Sample sample);

    @Override
    void start();
}
