/*
 * Transform interface over float arrays, configured through init with a length.
 */
package com.utils.audio.resample.fft;

public interface FftEngine {

    void init(int length);

    void forward(float[] frequencyData);

    void inverse(float[] timeData);

    void reset();
}
