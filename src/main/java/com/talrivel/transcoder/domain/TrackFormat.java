/*
 * Track format built on a key-value store that subclasses back with typed getters and setters.
 * Duration and MIME type are read through the fixed keys "durationUs" and "mime".
 */
package com.talrivel.transcoder.domain;

import java.nio.ByteBuffer;

/**
 * Generic track format descriptor
 */
public abstract class TrackFormat {
    private static final String DURATION_KEY = "durationUs";
    private static final String MIME_KEY = "mime";

    protected abstract float getFloat(String key);

    protected abstract int getInt(String key);

    protected abstract String getString(String key);

    protected abstract void setInt(String key, int value);

    public abstract ByteBuffer getBuffer(String name);

    protected abstract void setLong(String key, long value);

    protected abstract long getLong(String key);

    /**
     * What a missing duration key yields depends on the subclass's getLong.
     */
    public long getDurationUs() {
        return getLong(DURATION_KEY);
    }

    public String getMime() {
        return getString(MIME_KEY);
    }

}
