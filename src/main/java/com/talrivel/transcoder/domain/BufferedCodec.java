/*
 * Wraps a Codec so a plugin can drive it one step at a time. Each step first handles one output
 * event from the codec, then tries to claim an input buffer. Decoded output buffers become samples
 * held in a timestamp-ordered queue until nextSample hands them out. Claimed input indices wait in
 * a FIFO until nextInputSample wraps them. Progress is reported through HAS_DATA,
 * OUTPUT_FORMAT_CHANGED and END_OF_STREAM commands. start must run before step does anything, and
 * consumers return output buffers through releaseSample.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Queue;

public abstract class BufferedCodec extends BaseCodec {
    /**
     * Orders pending samples by ascending presentationTimeUs, so the queue always yields the
     * earliest buffered sample first; equal timestamps have no defined order.
     */
    private static final Comparator<BufferInfo> TIMESTAMP_ORDER = BufferedCodec::compareTimestamps;
    private final Codec codec;
    /**
     * Input buffer indices already claimed from the codec but not yet handed out by
     * nextInputSample.
     */
    final Queue<Integer> pendingIndices = new LinkedList<>();
    /**
     * Output samples waiting for nextSample; 32 is only the initial capacity, and the queue grows
     * as needed.
     */
    final Queue<BufferInfo> pendingSamples = new PriorityQueue<>(32, TIMESTAMP_ORDER);
    private int sampleSize;
    /**
     * setFormat sets it to the input format, and it is replaced when the codec reports a format
     * change.
     */
    TrackFormat outputFormat = null;

    public BufferedCodec(@NonNull Codec codec) {
        this.codec = codec;
    }

    @Override
    public void start() {
        codec.start();
        setState(PluginState.NORMAL);
    }

    public static int compareTimestamps(BufferInfo l, BufferInfo r) {
        return compareTimes(l, r);
    }

    @Override
    public void step() {
        // Stopped or finished codecs are left untouched; within a step, output is handled before
        // input.
        if (isActive()) {
            processOutput();
            feedInput();
        }
    }

    protected void sendHasData() {
        resetCommand(Command.HAS_DATA);
    }

    @Override
    public void feedInput() {
        // In END_OF_STREAM state the end is propagated. Otherwise data is requested when an input
        // index is already waiting or a new one can be dequeued. Because of the short-circuit, a
        // new index is dequeued only when none is pending, so at most one is claimed per call.
        if (getState() == PluginState.END_OF_STREAM) {
            endOfStream();
        } else if (!pendingIndices.isEmpty() || dequeueInputIndex() >= 0) {
            requestData();
        }
    }

    int dequeueInputIndex() {
        // A non-negative result is a buffer index kept for later; a negative result means none was
        // available and is returned unchanged.
        int index = getCodec().dequeueInputBuffer(500L);
        if (index >= 0) {
            pendingIndices.add(index);
        }
        return index;
    }

    @Override
    public void processOutput() {
        if (getState() == PluginState.END_OF_STREAM) {
            sendEndOfStream();
        } else {
            // While earlier samples are still queued, no new output is dequeued, so the codec
            // keeps its remaining output until consumers drain the queue.
            if (hasPendingSamples()) {
                return;
            }
            BufferInfo sample = obtainSample();
            int outputBufIndex = sample.index;
            // Index -2 is handled as a format change: the codec's current format replaces
            // outputFormat before OUTPUT_FORMAT_CHANGED is queued. Index -1 produces no command.
            if (outputBufIndex == -2) {
                updateFormat(getCodec().getOutputFormat());
                sendFormatChanged();
            } else if (outputBufIndex != -1) {
                if (sample.isEndOfStream()) {
                    sendEndOfStream();
                } else if (queueSample(sample)) {
                    sendHasData();
                }
            }
        }
    }

    public void setFormat(@NonNull TrackFormat inputFormat) {
        // Until the codec reports a format of its own, the output format equals the input format.
        this.inputFormat = inputFormat;
        outputFormat = inputFormat;
    }

    @Override
    @NonNull
    public TrackFormat getOutputFormat() {
        return outputFormat;
    }

    public void updateFormat(@NonNull TrackFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    @NonNull
    protected BufferInfo obtainSample() {
        BufferInfo result = new BufferInfo();
        // The codec fills result in place, and its index field tells the callers whether a buffer
        // came back.
        getCodec().dequeueOutputBuffer(result, 50L);
        return result;
    }

    private boolean queueSample(@NonNull BufferInfo sample) {
        if (isValidSample(sample)) {
            pendingSamples.add(sample);
            return true;
        } else {
            return false;
        }
    }

    public boolean isValidSample(@NonNull BufferInfo sample) {
        return sample.index >= 0;
    }

    private void sendEndOfStream() {
        // The command is skipped when END_OF_STREAM is already last, so repeated steps in that
        // state don't pile up commands.
        getCommands().addIfNotLast(Command.END_OF_STREAM, getStreamIndex());
    }

    private void sendFormatChanged() {
        resetCommand(Command.OUTPUT_FORMAT_CHANGED);
    }

    @CallSuper
    @Override
    public void release() {
        // The codec is released before the base class releases its own resources.
        codec.release();
        super.release();
    }

    @Override
    public void close() {
        // The codec is stopped before it is released.
        codec.stop();
        codec.release();
    }

    @NonNull
    private BufferInfo pollSample() {
        // When nothing is queued, the codec is asked directly for its next output.
        BufferInfo sample = pendingSamples.poll();
        if (sample == null) {
            sample = obtainSample();
        }
        return sample;
    }

    protected void releaseSample(@NonNull BufferInfo sample) {
        // Only real buffer indices go back to the codec. Setting the index to -1 afterwards makes
        // a second release of the same sample skip the codec call.
        if (sample.index >= 0) {
            getCodec().releaseOutputBuffer(sample.index, false);
        }
        sample.index = -1;
    }

    private boolean hasPendingSamples() {
        return !pendingSamples.isEmpty();
    }

    @NonNull
    private ByteBuffer getInputBuffer(int index) {
        return getCodec().getInputBuffer(index);
    }

    @Override
    @NonNull
    public Sample nextSample() {
        if (!isActive()) {
            return Sample.empty();
        }
        BufferInfo bufferInfo = pollSample();
        // An invalid sample only has its index reset, and an empty sample is returned.
        if (isValidSample(bufferInfo)) {
            return new Sample(bufferInfo, getSampleSize());
        } else {
            releaseSample(bufferInfo);
        }
        return Sample.empty();
    }

    @Nullable
    public Sample nextInputSample() {
        if (!isActive()) {
            return Sample.empty();
        }
        // Returns null when no input index is waiting but Sample.empty() when inactive, so callers
        // must handle both results.
        Integer index = pendingIndices.poll();
        if (index != null) {
            // Carries the codec buffer index, with offset and size 0 and a time of -1.
            return new Sample(getInputBuffer(index), 0, -1L, index.intValue(), 0, 0);
        }
        return null;
    }

    private int getSampleSize() {
        return sampleSize;
    }

    @Override
    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }


    private static int compareTimes(BufferInfo l, BufferInfo r) {
        return Long.compare(l.presentationTimeUs, r.presentationTimeUs);
    }

    @Override
    public void stop() {
        // STOPPED is set before the codec stops, so later steps are skipped by isActive at once.
        setState(PluginState.STOPPED);
        codec.stop();
    }

    @NonNull
    protected Codec getCodec() {
        return codec;
    }
}
