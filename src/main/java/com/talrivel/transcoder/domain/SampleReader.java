package com.talrivel.transcoder.domain;

/**
 * Stage that reads samples and holds resources until released.
 */
public interface SampleReader {
    void release();
}
