/*
 * Lifecycle plugin with its own command queue, a call to reset that queue to one command, and a
 * per-track accept check.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

public interface QueuedPlugin extends PluginLifecycle {
    @NonNull
    CommandQueue getCommands();

    void resetCommand(@NonNull Command command);

    boolean accepts(@NonNull Track track);
}
