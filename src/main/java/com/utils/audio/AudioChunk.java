/*
 * Holds a block of 16-bit little-endian PCM samples with a timestamp and a gain. Samples are read
 * through a short view of the byte buffer and scaled to floats as sample / Short.MAX_VALUE * gain,
 * which floatToShort reverses with clamping. Power, RMS and peak come from one pass in
 * computeDspInfo, while mixIn sums another chunk into this one in place and applyGain bakes the
 * gain into the samples.
 */
package com.utils.audio;

import androidx.annotation.NonNull;

import com.utils.ByteBufferHolder;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ToStringHelper;
import com.utils.executor.LazyValue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class AudioChunk {
    private static final String TAG = Log.getClassTag(AudioChunk.class);
    private static final float MAX_SAMPLE = Short.MAX_VALUE;
    private static final float MIN_SAMPLE = Short.MIN_VALUE;

    private final ByteBuffer buffer;
    /**
     * Wraps analyzeDspInfo in a LazyValue; getDspInfo and toString read the statistics through it.
     */
    private final LazyValue<DspInfo> dspInfoCache = LazyValue.of(() -> analyzeDspInfo(this));

    private ShortBuffer shortView;
    private float gain = 1.0f;
    private final Long pts;


    AudioChunk(@NonNull Long pts, @NonNull byte[] data) {
        this(pts, ByteBuffer.wrap(data));
    }

    AudioChunk(@NonNull Long pts, @NonNull ByteBuffer buffer) {
        this.pts = pts;
        // order() changes the given buffer itself and returns it; the short view made later
        // inherits this order, so each byte pair is one little-endian sample.
        this.buffer = buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public static DspInfo analyzeDspInfo(AudioChunk audioChunk) {
        return audioChunk.computeDspInfo();
    }

    @NonNull
    private DspInfo computeDspInfo() {
        ShortBuffer buffer = getShortBuffer();
        buffer.rewind();

        // An empty buffer gives size 0, so RMS is 0/0, which is NaN. At gain 1, samples 16384 and
        // -16384 each normalize to about 0.5, giving energy, RMS and peak of about 0.5.
        int size = buffer.limit();
        short[] rawSamples = new short[size];
        buffer.get(rawSamples);
        float energy = 0;
        float maxEnergy = 0;
        for (short sample : rawSamples) {
            float normal = shortToFloat(sample);
            energy += normal * normal;
            maxEnergy = Math.max(maxEnergy, Math.abs(normal));
        }

        DspInfo dspInfo = new DspInfo();
        dspInfo.setPower(energy);
        dspInfo.setRms((float) Math.sqrt(energy / size));
        dspInfo.setPeak(maxEnergy);
        // Variance stays 0 here until setVariance writes it.
        dspInfo.setVariance(0.0f);

        return dspInfo;
    }

    private static float add(float a, float b) {
        return a + b;
    }

    @NonNull
    public ByteBuffer getBuffer() {
        return buffer;
    }

    @NonNull
    public DspInfo getDspInfo() {
        return dspInfoCache.get();
    }

    public float getAverageLevel() {
        DspInfo dspInfo = getDspInfo();
        // Mean of peak and RMS, e.g. peak 0.8 and RMS 0.4 give 0.6.
        return (dspInfo.getPeak() + dspInfo.getRms()) / 2;
    }

    public float getPower() {
        return getDspInfo().getPower();
    }

    public float getRms() {
        return getDspInfo().getRms();
    }

    @NonNull
    public ByteBufferHolder copyBuffer() {
        return new ByteBufferHolder(buffer.duplicate());
    }

    @NonNull
    public Long getPts() {
        return pts;
    }

    public short floatToShort(float normal) {
        // Inverse of shortToFloat for the same gain; the cast truncates toward zero, and 1.5 at
        // gain 1 gives 49150.5, clamped to 32767.
        float sample = normal / gain * MAX_SAMPLE;
        if (sample > Short.MAX_VALUE) {
            return Short.MAX_VALUE;
        } else if (sample < Short.MIN_VALUE) {
            return Short.MIN_VALUE;
        } else {
            return (short) sample;
        }
    }

    public float shortToFloat(short sample) {
        // Short.MIN_VALUE maps slightly below -1 because the divisor is 32767.
        float value = (sample / MAX_SAMPLE) * gain;
        return value;
    }

    @NonNull
    public ShortBuffer getShortBuffer() {
        if (shortView == null) {
            // The view spans the buffer's bytes from its current position to its limit and shares
            // their content, so writes through it change buffer.
            shortView = buffer.asShortBuffer();
        }
        return shortView;
    }

    public float getVariance() {
        return getDspInfo().getVariance();
    }

    public float getGain() {
        return gain;
    }

    public void mixIn(@NonNull AudioChunk other) {

        ShortBuffer otherBuffer = other.getShortBuffer();
        otherBuffer.rewind();

        ShortBuffer buffer = getShortBuffer();
        buffer.rewind();

        int pos = 0;
        // Only the shorter chunk's length is mixed; each side decodes with its own gain, the sum
        // re-encodes with this chunk's gain and clamps past full scale.
        while (buffer.hasRemaining() && otherBuffer.hasRemaining()) {
            float sample2 = other.shortToFloat(otherBuffer.get());
            float sample1 = shortToFloat(buffer.get());
            // get() already advanced the position, so the absolute put at pos writes back into the
            // slot just read.
            buffer.put(pos++, floatToShort(add(sample1, sample2)));
        }
    }

    @NonNull
    public AudioChunk applyGain() {
        if (gain != 1.0f) {
            ShortBuffer buffer = getShortBuffer();
            buffer.rewind();
            short[] samples = new short[buffer.remaining()];
            float[] convertedSamples = new float[buffer.remaining()];
            buffer.get(samples);

            for (int i = 0; i < convertedSamples.length; i++) {
                convertedSamples[i] = shortToFloat(samples[i]);
            }
            // Gain resets before re-encoding so floatToShort stops dividing by it and the samples
            // keep the scaling; gain 2 turns 10000 into about 20000.
            gain = 1.0f;

            for (int i = 0; i < samples.length; i++) {
                samples[i] = floatToShort(convertedSamples[i]);
            }

            buffer.rewind();
            buffer.put(samples);
        }
        return this;
    }

    public void setVariance(float variance) {
        getDspInfo().setVariance(variance);
    }

    public void setGain(float gain) {
        // Zero, negative and NaN gains become 0.01, keeping floatToShort's division finite.
        this.gain = gain > 0.0f ? gain : 0.01f;
    }

    @Override
    @NonNull
    public String toString() {
        return ToStringHelper.ofName(TAG).add("pts", ConvertUtils.nanosToMillis(pts)).add("dspInfo", dspInfoCache).toString();
    }


    /**
     * Level statistics of one chunk; its setters are package-private, so only code in this package
     * fills them.
     */
    static class DspInfo {
        private float power;
        private float rms;
        private float peak;
        private float variance;


        DspInfo() {
        }

        public float getPower() {
            return power;
        }

        void setPower(float power) {
            this.power = power;
        }

        public float getRms() {
            return rms;
        }

        void setRms(float rms) {
            this.rms = rms;
        }

        public float getPeak() {
            return peak;
        }

        void setPeak(float peak) {
            this.peak = peak;
        }

        public float getVariance() {
            return variance;
        }

        void setVariance(float variance) {
            this.variance = variance;
        }

        @Override
        @NonNull
        public String toString() {
            return ToStringHelper.ofName("DSPInfo").add("power", power).add("rms", rms).add("peak", peak).add("variance", variance).toString();
        }
    }
}
