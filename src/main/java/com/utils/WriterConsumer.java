/*
 * A Consumer whose kind picks the action: 0 closes an OutputStreamWriter quietly, and any other
 * kind hands a LogEntry to Log.onFileLogDenied. A value of the wrong type throws
 * ClassCastException.
 */
package com.utils;

import java.io.OutputStreamWriter;

import reactive.Consumer;
import logging.LogEntry;

public final class WriterConsumer implements Consumer {

    public final int kind;

    public WriterConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        switch(this.kind) {
            case 0:
                StreamUtils.closeQuietly(((OutputStreamWriter)value));
                return;
            default:
                Log.onFileLogDenied(((LogEntry)value));
                return;
        }
    }

}
