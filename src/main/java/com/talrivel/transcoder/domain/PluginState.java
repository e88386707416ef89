package com.talrivel.transcoder.domain;

/**
 * Life cycle state of a pipeline plugin. STARTING, NORMAL and END_OF_STREAM count as active.
 */
public enum PluginState {
    STARTING,
    NORMAL,
    END_OF_STREAM,
    FINISHED,
    STOPPED
}
