package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

/**
 * Time span in microseconds, from start (inclusive) to end (exclusive).
 */
public class Segment {
    private final long start;
    private final long end;

    public Segment(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getDuration() {
        return end - start;
    }

    /**
     * True when time lies in the segment widened by the tolerance on both sides.
     */
    public boolean contains(long time, long tolerance) {
        return time >= start - tolerance && time < end + tolerance;
    }

    @NonNull
    @Override
    public String toString() {
        return "Segment{start=" + start + ", end=" + end + '}';
    }
}
