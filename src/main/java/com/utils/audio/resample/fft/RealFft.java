/*
 * Passes the size, a direction of 1 or -1, and two work tables to FftKernel.transform; init must
 * run first, because it allocates the tables that reset writes to.
 */
package com.utils.audio.resample.fft;

/**
 * FFT engine that transforms the given array in place.
 */
public class RealFft implements FftEngine {

    private int size;
    private int[] bitReverse;
    private float[] twiddle;

    @Override
    public void init(int length) {
        this.size = length;
        // Holds (int)(sqrt(length) + 2) entries, for example 34 for a length of 1024.
        this.bitReverse = new int[(int) (Math.sqrt(length) + 2)];
        this.twiddle = new float[length / 2];
        reset();
    }

    // direction 1: forward transform
    @Override
    public void forward(float[] frequencyData) {
        FftKernel.transform(size, 1, frequencyData, bitReverse, twiddle);
    }

    // direction -1: inverse transform
    @Override
    public void inverse(float[] timeData) {
        FftKernel.transform(size, -1, timeData, bitReverse, twiddle);
    }

    @Override
    public void reset() {
        this.bitReverse[0] = 0;
    }
}
