package com.talrivel.transcoder.domain;

/**
 * Stage that can be finished early (on stop) and whose resources are cleaned up at the end.
 */
public interface PipelineStage {
    void finish();

    void cleanup();
}
