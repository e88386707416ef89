package com.talrivel.transcoder.domain;

/**
 * Writer of one transcode's output file.
 */
public interface TranscodeSession extends MediaWriter {
}
