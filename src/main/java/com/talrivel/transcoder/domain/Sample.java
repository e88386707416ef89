package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

/**
 * One media sample: its buffer info (index, offset, size, time, flags, data) and the stream it
 * belongs to. A skipped sample lies outside the output timeline and is not written.
 */
public class Sample {
    private final BufferInfo info;
    private int streamIndex;
    private boolean skipped;

    public Sample(@Nullable ByteBuffer buffer, int offset, long presentationTimeUs, int index, int size, int flags) {
        this.info = new BufferInfo(index, offset, size, presentationTimeUs, flags);
        this.info.data = buffer;
    }

    public Sample(@NonNull BufferInfo info, int streamIndex) {
        this.info = info;
        this.streamIndex = streamIndex;
    }

    /**
     * A sample with no buffer that carries only the end-of-stream flag.
     */
    @NonNull
    public static Sample empty() {
        Sample sample = new Sample(null, 0, -1L, -1, 0, 0);
        sample.info.setEndOfStream();
        return sample;
    }

    @NonNull
    public BufferInfo getInfo() {
        return info;
    }

    @Nullable
    public ByteBuffer getBuffer() {
        return info.data;
    }

    public long getPresentationTimeUs() {
        return info.presentationTimeUs;
    }

    public void setPresentationTimeUs(long presentationTimeUs) {
        info.presentationTimeUs = presentationTimeUs;
    }

    public boolean isEndOfStream() {
        return info.isEndOfStream();
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public int getSize() {
        return info.size;
    }

    /**
     * A negative size (no data read) is stored as 0.
     */
    public void setSize(int size) {
        info.size = Math.max(size, 0);
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    @NonNull
    @Override
    public String toString() {
        return "Sample{" + info + ", stream: " + streamIndex + ", skipped: " + skipped + '}';
    }
}
