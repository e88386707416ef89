/*
 * Media plugin that can also be told to finish its output.
 */
package com.talrivel.transcoder.domain;

public interface FinishablePlugin extends MediaPlugin, Plugin {
    void finishOutput();
}
