/*
 * Holds one beat of a music timeline: its time in seconds, an optional video segment tied to it,
 * and a mutable start offset that BeatScheduler.start rewrites for each beat it schedules.
 */
package com.talrivel.video.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.ConvertUtils;
import com.utils.ToStringHelper;

public class BeatInfo {
    private final float beat;
    private final MediaSegment videoSegment;
    /**
     * Milliseconds into this beat where playback begins; BeatScheduler.start sets it to startMs
     * minus the beat time for the first scheduled beat and to zero for the later ones.
     */
    private long startOffsetMs = 0;

    BeatInfo(float beat, @Nullable MediaSegment videoSegment) {
        this.beat = beat;
        this.videoSegment = videoSegment;
    }

    public float getBeat() {
        return beat;
    }

    public long getBeatTimeMs() {
        // Converts the float seconds to milliseconds, e.g. a beat of 1.5 gives 1500.
        return ConvertUtils.floatSecondsToMillis(getBeat());
    }

    public long getStartOffsetMs() {
        return startOffsetMs;
    }

    @Nullable
    public MediaSegment getVideoSegment() {
        return videoSegment;
    }

    public void setStartOffsetMs(long startOffsetMs) {
        this.startOffsetMs = startOffsetMs;
    }

    @NonNull
    @Override public String toString() {
        return ToStringHelper
                .ofName("BeatInfo")
                .add("beat", beat)
                .add("videoSegment", videoSegment)
                .add("startOffsetMs", startOffsetMs)
                .toString();
    }
}
