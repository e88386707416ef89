package com.utils.audio.resample;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts 16-bit little-endian PCM to another sample rate and channel count. Output samples are
 * linearly interpolated between the two nearest input frames. Channels are mixed down to mono by
 * averaging, mono is copied to every output channel, and otherwise channel i takes input channel
 * i, or the last one. When disabled the bytes are copied unchanged. prepare is called after the
 * settings change.
 */
public class Resampler {
    private int inputSampleRate;
    private int outputSampleRate;
    private int inputChannelCount;
    private int outputChannelCount;
    private boolean enabled;
    private double step;

    public void setInputSampleRate(int inputSampleRate) {
        this.inputSampleRate = inputSampleRate;
    }

    public void setOutputSampleRate(int outputSampleRate) {
        this.outputSampleRate = outputSampleRate;
    }

    public int getOutputSampleRate() {
        return outputSampleRate;
    }

    public void setInputChannelCount(int inputChannelCount) {
        this.inputChannelCount = inputChannelCount;
    }

    public void setOutputChannelCount(int outputChannelCount) {
        this.outputChannelCount = outputChannelCount;
    }

    public int getOutputChannelCount() {
        return outputChannelCount;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void prepare() {
        step = (double) inputSampleRate / outputSampleRate;
    }

    /**
     * Reads up to inputBytes bytes, fewer if the stream ends first, and writes the converted
     * samples.
     */
    public void resample(@NonNull InputStream in, @NonNull OutputStream out, long inputBytes) throws IOException {
        int frameSize = inputChannelCount * 2;
        byte[] bytes = new byte[(int) (inputBytes - inputBytes % frameSize)];
        int read = readFully(in, bytes);
        if (!enabled) {
            out.write(bytes, 0, read);
            return;
        }
        int frames = read / frameSize;
        short[][] samples = new short[frames][inputChannelCount];
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < inputChannelCount; c++) {
                int i = f * frameSize + c * 2;
                samples[f][c] = (short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8));
            }
        }
        long outFrames = frames == 0 ? 0 : (long) Math.floor((frames - 1) / step) + 1;
        byte[] frame = new byte[outputChannelCount * 2];
        for (long o = 0; o < outFrames; o++) {
            double position = o * step;
            int index = (int) position;
            int next = Math.min(index + 1, frames - 1);
            double fraction = position - index;
            for (int c = 0; c < outputChannelCount; c++) {
                double a = channelValue(samples[index], c);
                double b = channelValue(samples[next], c);
                int value = (int) Math.round(a + (b - a) * fraction);
                value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
                frame[c * 2] = (byte) value;
                frame[c * 2 + 1] = (byte) (value >> 8);
            }
            out.write(frame);
        }
    }

    private double channelValue(@NonNull short[] frame, int outputChannel) {
        if (outputChannelCount == 1 && inputChannelCount > 1) {
            double sum = 0;
            for (short sample : frame) {
                sum += sample;
            }
            return sum / frame.length;
        }
        return frame[Math.min(outputChannel, inputChannelCount - 1)];
    }

    private static int readFully(@NonNull InputStream in, @NonNull byte[] bytes) throws IOException {
        int total = 0;
        while (total < bytes.length) {
            int count = in.read(bytes, total, bytes.length - total);
            if (count < 0) {
                break;
            }
            total += count;
        }
        return total;
    }
}
