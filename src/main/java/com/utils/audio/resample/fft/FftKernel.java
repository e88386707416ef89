package com.utils.audio.resample.fft;

/**
 * In-place real FFT of n points, n a power of two of at least 4, in the packed layout of Ooura's
 * rdft. Forward (sign 1): a[2k] = R[k] = sum a[j] cos(2 pi j k / n) and a[2k + 1] = I[k] =
 * sum a[j] sin(2 pi j k / n) for 0 < k < n/2, a[0] = R[0] and a[1] = R[n/2]. Inverse (sign -1)
 * takes that layout back to samples scaled by n/2. twiddle holds cos(2 pi m / n) for m < n/2; it
 * is rebuilt when bitReverse[0] does not hold n, and bitReverse[0] is then set to n.
 */
public final class FftKernel {

    private FftKernel() {
    }

    public static void transform(int n, int sign, float[] a, int[] bitReverse, float[] twiddle) {
        if (bitReverse[0] != n) {
            for (int m = 0; m < n / 2; m++) {
                twiddle[m] = (float) Math.cos(2 * Math.PI * m / n);
            }
            bitReverse[0] = n;
        }
        float[] re = new float[n];
        float[] im = new float[n];
        if (sign >= 0) {
            System.arraycopy(a, 0, re, 0, n);
            complexTransform(n, re, im, twiddle);
            a[0] = re[0];
            a[1] = re[n / 2];
            for (int k = 1; k < n / 2; k++) {
                a[2 * k] = re[k];
                a[2 * k + 1] = im[k];
            }
        } else {
            re[0] = a[0] / 2;
            re[n / 2] = a[1] / 2;
            for (int k = 1; k < n / 2; k++) {
                re[k] = a[2 * k] / 2;
                im[k] = -a[2 * k + 1] / 2;
                re[n - k] = re[k];
                im[n - k] = -im[k];
            }
            complexTransform(n, re, im, twiddle);
            System.arraycopy(re, 0, a, 0, n);
        }
    }

    private static float cosAt(int m, int n, float[] twiddle) {
        m = ((m % n) + n) % n;
        return m < n / 2 ? twiddle[m] : -twiddle[m - n / 2];
    }

    /**
     * X[k] = sum x[j] e^(+i 2 pi j k / n), radix 2, in place.
     */
    private static void complexTransform(int n, float[] re, float[] im, float[] twiddle) {
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                float t = re[i];
                re[i] = re[j];
                re[j] = t;
                t = im[i];
                im[i] = im[j];
                im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            int step = n / len;
            for (int start = 0; start < n; start += len) {
                for (int k = 0; k < len / 2; k++) {
                    float wr = cosAt(k * step, n, twiddle);
                    float wi = cosAt(k * step - n / 4, n, twiddle);
                    int p = start + k;
                    int q = p + len / 2;
                    float xr = re[q] * wr - im[q] * wi;
                    float xi = re[q] * wi + im[q] * wr;
                    re[q] = re[p] - xr;
                    im[q] = im[p] - xi;
                    re[p] += xr;
                    im[p] += xi;
                }
            }
        }
    }
}
