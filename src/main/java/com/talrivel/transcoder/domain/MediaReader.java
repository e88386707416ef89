package com.talrivel.transcoder.domain;

/**
 * Reader or writer of media data that holds resources until released.
 */
public interface MediaReader {
    void release();
}
