package com.talrivel.transcoder.domain;

/**
 * Holds the total duration of a transcode, set when the pipeline begins and read by the writer.
 */
public class DurationBuffer implements TranscodeOptions {
    private volatile long duration;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getDuration() {
        return duration;
    }
}
