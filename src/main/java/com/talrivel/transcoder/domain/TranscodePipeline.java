/*
 * Runs one step per call on the SourceReader's thread, and the source's next command decides
 * whether a format is passed on, a sample is read or everything is drained. Samples flow from
 * decoder to effects, encoder and writer through the two sink objects, and an absent step is
 * bypassed by handing straight to the next one. The setup calls (attach, addFilter, setWriter)
 * must come before begin, and end then cleanup follow the last step.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;

import java.nio.ByteBuffer;

/**
 * Moves the samples of the joined sources through decoding, the effect tracks and encoding into
 * the writer. Without decoding and encoding steps the encoded samples are copied as they are.
 */
public class TranscodePipeline implements PipelineStage {
    private static final String TAG = Log.getClassTag(TranscodePipeline.class);
    /**
     * Largest encoded sample read from a source: 2 MiB.
     */
    private static final int MAX_SAMPLE_SIZE = 2 * 1024 * 1024;

    private MediaSourceApi input;
    @Nullable
    private FrameFilter decoder;
    @Nullable
    private OverlayFilter encoder;
    @Nullable
    private AudioFilter effects;
    private MediaWriter writer;
    /**
     * One direct buffer is shared by every sample read. Each readSample overwrites it, so
     * downstream steps must use a sample's data before the next step reads another.
     */
    private final ByteBuffer buffer = ByteBuffer.allocateDirect(MAX_SAMPLE_SIZE);

    /**
     * Registers itself with the reader, whose process loop calls step until it returns false.
     */
    public TranscodePipeline(@NonNull SourceReader reader) {
        reader.setPipeline(this);
    }

    public void attach(@NonNull MediaSourceApi input) {
        this.input = input;
    }

    /**
     * Each overload replaces any filter of the same kind set before, so the pipeline holds at most
     * one of each.
     */
    public void addFilter(@NonNull FrameFilter filter) {
        decoder = filter;
    }

    public void addFilter(@NonNull OverlayFilter filter) {
        encoder = filter;
    }

    public void addFilter(@NonNull AudioFilter filter) {
        effects = filter;
    }

    public void setWriter(@NonNull MediaWriter writer) {
        this.writer = writer;
    }

    public void begin() {
        if (input == null || writer == null) {
            throw new IllegalStateException("Pipeline needs a source and a writer");
        }
        Log.info(TAG, "Begin, decoder: ", decoder, "; encoder: ", encoder, "; effects: ", effects);
    }

    /**
     * One step: takes the source's next command and handles it. Returns false once the source has
     * ended and all steps are drained.
     */
    boolean step() {
        input.processPending();
        CommandInfo command = input.getCommandQueue().poll();
        // An empty queue is not the end: returning true keeps the reader's loop polling.
        if (command == null) {
            return true;
        }
        switch (command.getCommand()) {
            // The format goes first so the decoder is opened for the new source before its first
            // sample arrives.
            case OUTPUT_FORMAT_CHANGED:
                onSourceFormat();
                readSample();
                return true;
            case HAS_DATA:
                readSample();
                return true;
            case END_OF_STREAM:
                drainAll();
                return false;
            default:
                Log.warn(TAG, "Skip command: ", command);
                return true;
        }
    }

    private void onSourceFormat() {
        TrackFormat format = input.getTrackFormat(MediaFormatType.VIDEO);
        if (format == null) {
            return;
        }
        // Without a decoder the encoded format goes straight to the writer, since no step will
        // change it.
        if (decoder != null) {
            decoder.setInputFormat(format, afterDecoder);
        } else {
            writer.onFormat(format);
        }
    }

    private void readSample() {
        Sample sample = new Sample(buffer, 0, -1L, -1, 0, 0);
        input.onOutput(sample);
        // A sample the source marked skipped, or one with no bytes read, goes no further.
        if (sample.isSkipped() || sample.getSize() <= 0) {
            return;
        }
        if (decoder != null) {
            decoder.process(sample, afterDecoder);
        } else {
            writer.accept(sample);
        }
    }

    /**
     * Upstream drains first, so frames the decoder still holds pass through effects and encoder
     * before those are drained in turn, and none is lost.
     */
    private void drainAll() {
        if (decoder != null) {
            decoder.drain(afterDecoder);
        }
        if (effects != null) {
            effects.drain(afterEffects);
        }
        if (encoder != null) {
            encoder.drain(writer);
        }
    }

    private final SampleFilter.Sink afterEffects = new SampleFilter.Sink() {
        @Override
        public void accept(@NonNull Sample sample) {
            if (encoder != null) {
                encoder.process(sample, writer);
            } else {
                writer.accept(sample);
            }
        }

        @Override
        public void onFormat(@NonNull TrackFormat format) {
            // With an encoder present, the encoder reports its own format to the writer, so the
            // decoded format is dropped here.
            if (encoder == null) {
                writer.onFormat(format);
            }
        }
    };

    private final SampleFilter.Sink afterDecoder = new SampleFilter.Sink() {
        @Override
        public void accept(@NonNull Sample sample) {
            if (effects != null) {
                effects.process(sample, afterEffects);
            } else {
                afterEffects.accept(sample);
            }
        }

        @Override
        public void onFormat(@NonNull TrackFormat format) {
            afterEffects.onFormat(format);
        }
    };

    /**
     * Ends the source, so the next step drains and stops.
     */
    @Override
    public void finish() {
        if (input != null) {
            input.stop();
        }
    }

    /**
     * Completes the written output.
     */
    public void end() {
        if (writer != null) {
            writer.close();
        }
    }

    /**
     * Call this after end, because end no longer closes the writer once it is cleared here.
     */
    @Override
    public void cleanup() {
        if (input != null) {
            input.close();
        }
        input = null;
        writer = null;
    }
}
