/*
 * Queued plugin that reports the resolution of its output.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

import com.utils.Resolution;

public interface ResizablePlugin extends QueuedPlugin {
    @NonNull
    Resolution getOutputResolution();
}
