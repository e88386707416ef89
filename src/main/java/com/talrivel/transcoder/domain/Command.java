package com.talrivel.transcoder.domain;

/**
 * Commands that plugins of the transcode pipeline exchange through their command queues.
 */
public enum Command {
    HAS_DATA,
    NEED_DATA,
    NEED_INPUT_FORMAT,
    OUTPUT_FORMAT_CHANGED,
    END_OF_STREAM
}
