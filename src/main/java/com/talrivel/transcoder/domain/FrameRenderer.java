package com.talrivel.transcoder.domain;

/**
 * Renderer of video frames that holds resources until released.
 */
public interface FrameRenderer {
    void release();
}
