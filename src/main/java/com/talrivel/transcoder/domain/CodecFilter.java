package com.talrivel.transcoder.domain;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.transcoder.android.MediaCodecWrapper;
import com.talrivel.transcoder.android.VideoCodecSpec;
import com.utils.Log;

import java.nio.ByteBuffer;

/**
 * Pipeline step that runs its samples through one codec. Output is copied out of the codec's
 * buffers, so the samples handed on stay valid after the buffer is released.
 */
public abstract class CodecFilter implements SampleFilter {
    private static final String TAG = Log.getClassTag(CodecFilter.class);
    private static final long TIMEOUT_US = 10_000L;
    /**
     * Tries of one wait for an input buffer or for the end of the output.
     */
    private static final int MAX_TRIES = 500;

    protected final VideoCodecSpec spec;
    @Nullable
    private MediaCodecWrapper codec;
    private long lastTimeUs;

    protected CodecFilter(@NonNull VideoCodecSpec spec) {
        this.spec = spec;
    }

    /**
     * Any codec open before is drained into next and released first.
     */
    protected void open(@NonNull MediaFormat format, @Nullable Surface surface, boolean encoder, @NonNull Sink next) {
        drain(next);
        Log.info(TAG, "Open codec: ", format);
        codec = spec.open(format, surface, encoder);
    }

    protected boolean isOpen() {
        return codec != null;
    }

    @Override
    public void process(@NonNull Sample sample, @NonNull Sink next) {
        if (codec == null || sample.isSkipped() || sample.getBuffer() == null) {
            return;
        }
        BufferInfo info = sample.getInfo();
        int index = awaitInputBuffer(codec, next);
        ByteBuffer input = codec.getInputBuffer2(index);
        input.clear();
        ByteBuffer data = sample.getBuffer().duplicate();
        data.limit(info.offset + info.size);
        data.position(info.offset);
        input.put(data);
        lastTimeUs = info.presentationTimeUs;
        codec.queueInputBufferAsync(new BufferInfo(index, 0, info.size, info.presentationTimeUs, info.flags & ~MediaCodec.BUFFER_FLAG_END_OF_STREAM));
        while (drainOnce(codec, next) > 0) {
            // Hand on all output that is ready.
        }
    }

    /**
     * Signals the end of input, hands on all remaining output and releases the codec.
     */
    @Override
    public void drain(@NonNull Sink next) {
        MediaCodecWrapper current = codec;
        if (current == null) {
            return;
        }
        codec = null;
        try {
            int index = awaitInputBuffer(current, next);
            current.queueInputBufferAsync(new BufferInfo(index, 0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM));
            for (int tries = 0; tries < MAX_TRIES; tries++) {
                int result = drainOnce(current, next);
                if (result < 0) {
                    break;
                }
            }
        } finally {
            releaseCodec(current);
        }
    }

    public void release() {
        MediaCodecWrapper current = codec;
        codec = null;
        if (current != null) {
            releaseCodec(current);
        }
    }

    private static void releaseCodec(@NonNull MediaCodecWrapper codec) {
        codec.stopCodecAsync();
        codec.resetAsync();
    }

    private int awaitInputBuffer(@NonNull MediaCodecWrapper codec, @NonNull Sink next) {
        for (int tries = 0; tries < MAX_TRIES; tries++) {
            int index = codec.dequeueInputBufferIndex(TIMEOUT_US);
            if (index >= 0) {
                return index;
            }
            drainOnce(codec, next);
        }
        throw new IllegalStateException("No codec input buffer");
    }

    /**
     * Returns 1 when output was handled, 0 when none was ready and -1 at the end of the stream.
     */
    private int drainOnce(@NonNull MediaCodecWrapper codec, @NonNull Sink next) {
        BufferInfo output = new BufferInfo();
        int index = codec.dequeueOutputBufferIndex(output, TIMEOUT_US);
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat format = codec.getOutputFormat2();
            if (format != null) {
                onOutputFormat(format, next);
            }
            return 1;
        }
        if (index < 0) {
            return 0;
        }
        boolean endOfStream = output.isEndOfStream();
        if (output.size > 0 && output.data != null) {
            ByteBuffer source = output.data.duplicate();
            source.limit(output.offset + output.size);
            source.position(output.offset);
            ByteBuffer copy = ByteBuffer.allocate(output.size);
            copy.put(source);
            copy.flip();
            BufferInfo info = new BufferInfo(-1, 0, output.size, output.presentationTimeUs, output.flags);
            info.clearEndOfStream();
            info.data = copy;
            codec.releaseOutputAsync(output, false);
            next.accept(new Sample(info, 0));
        } else {
            codec.releaseOutputAsync(output, false);
        }
        return endOfStream ? -1 : 1;
    }

    /**
     * Called when the codec reports the format of its output.
     */
    protected abstract void onOutputFormat(@NonNull MediaFormat format, @NonNull Sink next);
}
