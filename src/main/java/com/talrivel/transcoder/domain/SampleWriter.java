package com.talrivel.transcoder.domain;

/**
 * Stage that writes samples and holds resources until released.
 */
public interface SampleWriter {
    void release();
}
