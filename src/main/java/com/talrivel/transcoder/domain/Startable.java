/*
 * Minimal start and stop contract shared by plugins.
 */
package com.talrivel.transcoder.domain;

interface Startable {

    void start();

    void stop();
}
