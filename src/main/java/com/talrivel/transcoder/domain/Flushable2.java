/*
 * Contract with one no-argument flush method that returns nothing.
 */
package com.talrivel.transcoder.domain;

public interface Flushable2 {

    void flush();
}
