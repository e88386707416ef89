package com.talrivel.transcoder.domain;

/**
 * Source that a MediaTranscoder reads from.
 */
public interface MediaSourceInfo {
}
