package com.talrivel.transcoder.domain;

/**
 * Component that can be stopped while it works and shut down for good afterwards.
 */
public interface StoppableComponent {
    void stop();

    void shutdown();
}
