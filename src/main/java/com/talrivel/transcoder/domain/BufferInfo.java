/*
 * Mutable record for one media buffer: its buffer index, the byte range given by offset and size,
 * the presentation time in microseconds, and MediaCodec flag bits, with helpers that test or set
 * single flags. Fields are public and changed in place, so copyFrom can reuse one instance for
 * many samples. Equality and hashing cover index, time, size, flags and offset, but not the data
 * buffer.
 */
package com.talrivel.transcoder.domain;

import android.media.MediaCodec;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class BufferInfo {
    /**
     * Starts at -1, as presentationTimeUs does, until a constructor argument or copyFrom sets it.
     */
    public int index = -1;
    public int flags = 0 ;
    /** The start-offset of the data in the buffer. */
    public int offset = 0;
    public long presentationTimeUs = -1L;
    public int size = 0;
    public ByteBuffer data = null;

    public void clearEndOfStream() {
        // Clears only the end-of-stream bit. For example, flags 5 (key frame 1 plus end of stream
        // 4) becomes 1.
        flags &= ~MediaCodec.BUFFER_FLAG_END_OF_STREAM;
    }

    public void copyFrom(@NonNull BufferInfo from) {
        index = from.index;
        flags = from.flags;
        offset = from.offset;
        presentationTimeUs = from.presentationTimeUs;
        size = from.size;
        // Copies the reference, not the bytes, so both objects then share one ByteBuffer.
        data = from.data;
    }

    public boolean isCodecConfig() {
        return (flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
    }

    public boolean isEndOfStream() {
        return (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
    }

    public boolean isKeyFrame() {
        return (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BufferInfo that = (BufferInfo) o;

        if (index != that.index) return false;
        if (presentationTimeUs != that.presentationTimeUs) return false;
        if (size != that.size) return false;
        if (flags != that.flags) return false;
        // data is left out here and in hashCode, which keeps the two consistent. Two infos over
        // different buffers with the same metadata compare equal.
        return offset == that.offset;
    }

    public void setEndOfStream() {
        flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
    }

    public void setKeyFrame() {
        flags |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into an int the same way Long.hashCode does, then mixes in the int
        // fields with the usual 31 multiplier.
        int result = (int) (presentationTimeUs ^ (presentationTimeUs >>> 32));
        result = 31 * result + index;
        result = 31 * result + size;
        result = 31 * result + flags;
        result = 31 * result + offset;
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // offset is not printed, so two infos that differ only in offset print the same text.
        return "BufferInfo{" +
                "index: " + index +
                ", pts: " + presentationTimeUs +
                ", size: " + size +
                ", flags: " + flags +
                '}';
    }

    public BufferInfo() {}

    public BufferInfo(int index, int offset, int size, long presentationTimeUs, int flags) {
        this.index = index;
        this.offset = offset;
        this.flags = flags;
        this.size = size;
        this.presentationTimeUs = presentationTimeUs;
    }
}
