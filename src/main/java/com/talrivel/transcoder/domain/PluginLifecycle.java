/*
 * Lifecycle contract: read and set PluginState, check activity, step, finish, or end the stream.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

public interface PluginLifecycle {
    boolean isActive();

    void step();

    void finish();

    @NonNull
    PluginState getState();

    void setState(@NonNull PluginState state);

    void endOfStream();
}
