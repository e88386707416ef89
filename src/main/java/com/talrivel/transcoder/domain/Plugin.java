package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

/**
 * Pipeline plugin with its own command queue, fed on one stream index.
 */
public interface Plugin extends PluginLifecycle {
    void enqueue(@NonNull Command command);

    @NonNull
    CommandQueue getCommandQueue();

    int getStreamIndex();

    void setStreamIndex(int index);
}
