package com.talrivel.transcoder.domain;

/**
 * Handles one (output, input) command pair of two linked plugins.
 */
public interface CommandHandler {
}
