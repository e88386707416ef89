package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Resolution;

import java.io.Closeable;

/**
 * Source side of the pipeline: a plugin that hands out samples of a selected track and reports
 * through its output command queue. MediaSource and OutputPlugin name several of these operations
 * differently; each such pair is one operation, and each default forwards to its other name, so an
 * implementation overrides one name of every pair.
 */
public interface MediaSourceApi extends Closeable {
    boolean isActive();

    void finish();

    @NonNull
    PluginState getState();

    void setState(@NonNull PluginState state);

    int findTrackIndex(@NonNull MediaFormatType type);

    @Override
    void close();

    void start();

    void stop();

    boolean accepts(@NonNull Track track);

    @Nullable
    default TrackFormat getTrackFormat(@NonNull MediaFormatType type) {
        return getTrack(type);
    }

    @Nullable
    default TrackFormat getTrack(@NonNull MediaFormatType type) {
        return getTrackFormat(type);
    }

    default int getStreamIndex() {
        return getCurrentIndex();
    }

    default int getCurrentIndex() {
        return getStreamIndex();
    }

    default void readSample(@NonNull Sample sample) {
        onOutput(sample);
    }

    default void onOutput(@NonNull Sample sample) {
        readSample(sample);
    }

    default void selectTrack(int index) {
        setSegmentIndex(index);
    }

    default void setSegmentIndex(int index) {
        selectTrack(index);
    }

    default void selectTrackByType(@NonNull MediaFormatType type) {
        chooseTrack(type);
    }

    default void chooseTrack(@NonNull MediaFormatType type) {
        selectTrackByType(type);
    }

    @NonNull
    default Resolution getOutputResolution() {
        return getResolution();
    }

    @NonNull
    default Resolution getResolution() {
        return getOutputResolution();
    }

    @NonNull
    default CommandQueue getCommands() {
        return getCommandQueue();
    }

    @NonNull
    default CommandQueue getCommandQueue() {
        return getCommands();
    }

    default void resetCommand(@NonNull Command command) {
        enqueue(command);
    }

    default void enqueue(@NonNull Command command) {
        resetCommand(command);
    }

    default void endOfStream() {
        enqueueEndOfStream();
    }

    default void enqueueEndOfStream() {
        endOfStream();
    }

    default void step() {
        processPending();
    }

    default void processPending() {
        step();
    }
}
