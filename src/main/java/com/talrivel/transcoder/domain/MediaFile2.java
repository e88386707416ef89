package com.talrivel.transcoder.domain;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.FileDescriptor;
import java.nio.ByteBuffer;

/**
 * Demuxer over one media file: tracks, their formats, and the samples of the selected track.
 */
public interface MediaFile2 {
    int getTrackCount();

    void selectTrack(int index);

    void unselectTrack(int index);

    @Nullable
    TrackFormat getTrackFormat(int index);

    void seekTo(long timeUs, int mode);

    /**
     * Reads the current sample into the buffer and returns its size, or a negative value when no
     * sample is left.
     */
    int readSampleData(@NonNull ByteBuffer buffer);

    boolean advance();

    long getSampleTime();

    int getSampleCount();

    int getSelectedTrack();

    @Nullable
    FileDescriptor getFileDescriptor();

    @Nullable
    String getPath();

    @Nullable
    Uri getUri();

    void release();
}
