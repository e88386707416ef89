/*
 * Approximates the order-zero modified Bessel function with three piecewise polynomial tables,
 * chosen by the size of the argument. evaluate picks a range, computes a local variable t, turns
 * the integer part of t into an offset into a flat coefficient array, and evaluates that segment
 * by Horner's rule, highest power first. Below 8.5 the variable is x²/16. Between 8.5 and 12.5 it
 * is the fractional part of x. Above that it is 60/x, and the sum is scaled by sqrt(60/x)·exp(x).
 * Only constant tables are kept, so each call stands on its own.
 */
package com.utils.audio.resample;

/**
 * Piecewise polynomial approximation of the modified Bessel function of the
 * first kind of order zero. The function is even, so only |x| is used.
 */
public class BesselApprox {
    // coefficients for x < 8.5, segment chosen by (int) (x * x / 16)
    private static final float[] SMALL_RANGE_COEFFS =
            {
                    8.5246823e-11f, 2.59666e-09f, 7.969e-08f,
                    1.990671e-06f, 4.031247e-05f, 0.00064499874f,
                    0.007901235f, 0.07111111f, 0.44444445f,
                    1.7777778f, 4.0f, 4.0f,
                    1.0f,
                    1.1520919e-10f, 2.2287614e-09f, 8.190395e-08f,
                    1.9821562e-06f, 4.033546e-05f, 0.0006449533f,
                    0.007901302f, 0.07111104f, 0.4444445f,
                    1.7777778f, 4.0f, 4.0f,
                    1.0f,
                    1.5476871e-10f, 1.2685004e-09f, 9.2776865e-08f,
                    1.906307e-06f, 4.0698003e-05f, 0.0006437045f,
                    0.007904475f, 0.071105056f, 0.4444528f,
                    1.7777694f, 4.0000057f, 3.9999976f,
                    1.0000005f,
                    2.06752e-10f, -6.1689553e-10f, 1.2436766e-07f,
                    1.583043e-06f, 4.2947227e-05f, 0.0006324986f,
                    0.007945447f, 0.070994325f, 0.4446722f,
                    1.7774588f, 4.0003037f, 3.9998233f,
                    1.0000473f,
                    2.7475686e-10f, -3.8991472e-09f, 1.973017e-07f,
                    5.965153e-07f, 5.199297e-05f, 0.0005732734f,
                    0.008229314f, 0.06999093f, 0.44726765f,
                    1.7726685f, 4.006291f, 3.995275f,
                    1.0016354f
            };

    // coefficients for 8.5 <= x < 12.5, segment chosen by (int) x - 8
    private static final float[] MID_RANGE_COEFFS =
            {
                    6.785237e-08f, 4.626606e-07f, 6.9703137e-06f,
                    7.663766e-05f, 0.0007911351f, 0.0073401206f,
                    0.060677115f, 0.43994942f, 2.7420018f,
                    14.289662f, 59.82061f, 188.79f,
                    399.87314f, 427.56412f,
                    1.8042098e-07f, 1.2277164e-06f, 1.8484394e-05f,
                    0.00020293996f, 0.0020918539f, 0.019375315f,
                    0.15985869f, 1.1565261f, 7.1896343f,
                    37.354774f, 155.80994f, 489.52115f,
                    1030.9147f, 1093.5884f,
                    4.8017307e-07f, 3.261318e-06f, 4.9073136e-05f,
                    0.00053806504f, 0.005538792f, 0.051223718f,
                    0.42190298f, 3.0463626f, 18.8953f,
                    97.91519f, 407.1394f, 1274.309f,
                    2670.9883f, 2815.7166f,
                    1.2789926e-06f, 8.671826e-06f, 0.0001304151f,
                    0.0014282247f, 0.014684071f, 0.13561404f,
                    1.1152593f, 8.038709f, 49.76132f,
                    257.26843f, 1066.8544f, 3328.3875f,
                    6948.859f, 7288.4893f,
                    3.4093503e-06f, 2.3079025e-05f, 0.00034691373f,
                    0.003794995f, 0.03897421f, 0.35949484f,
                    2.952288f, 21.246565f, 131.28728f,
                    677.38104f, 2802.3726f, 8718.573f,
                    18141.35f, 18948.926f
            };

    // coefficients for x >= 12.5, segment chosen by (int) (60 / x)
    // NOTE: the polynomial in 60/x is multiplied by exp(x) * sqrt(60/x).
    private static final float[] LARGE_RANGE_COEFFS =
            {
                    2.5568678e-15f, 3.0393954e-14f, 6.3343753e-13f,
                    1.5041298e-11f, 4.4569437e-10f, 1.746393e-08f,
                    1.0059224e-06f, 0.00010729839f, 0.051503226f,
                    5.2527965e-15f, 7.202119e-15f, 7.2561423e-13f,
                    1.4823122e-11f, 4.4602672e-10f, 1.74636e-08f,
                    1.0059226e-06f, 0.00010729839f, 0.051503226f,
                    1.3365917e-14f, -1.2932643e-13f, 1.7450199e-12f,
                    1.0419051e-11f, 4.5804788e-10f, 1.7442405e-08f,
                    1.0059462e-06f, 0.00010729837f, 0.051503226f,
                    5.377161e-14f, -1.1396193e-12f, 1.2858641e-11f,
                    -5.980209e-11f, 7.3666895e-10f, 1.6731837e-08f,
                    1.0070831e-06f, 0.00010729733f, 0.051503226f,
                    3.7819493e-14f, -4.8600495e-13f, 1.689835e-12f,
                    4.5884626e-11f, 1.2521616e-10f, 1.8959659e-08f,
                    1.0020717e-06f, 0.00010730371f, 0.051503222f
            };

    /**
     * Holds no state, and evaluate is static, so an instance is never needed.
     */
    public BesselApprox() {
    }

    /**
     * Return approximate value of the modified Bessel function of the first kind, order zero.
     *
     * @param x argument; its absolute value is used
     * @return the approximated function value
     */
    public static float evaluate(final float x) {
        // A NaN argument fails both range tests and lands in the last branch, where (int) NaN is
        // 0, so the result is NaN.
        float arg = Math.abs(x); // the function is even
        int i;
        float t;
        float value;
        // Exactly 8.5 goes to the middle range and exactly 12.5 goes to the last one, so each
        // boundary value is read from the segment to its right.
        if (arg < 8.5f) {
            // range 0 - 8.5
            t = 0.0625f * arg * arg;
            // t lies in [0, 4.515625) because 8.5²/16 = 4.515625, so the segment number is 0 to 4;
            // for x = 5, t = 1.5625 selects segment 1.
            i = (int) t;
            // Offsets run from 0 to 52, and the last index read is 52 + 12 = 64, the end of the
            // 65-entry table.
            i *= 13; // size of each segment
            // Horner evaluation of a degree-12 polynomial in t; at x = 0 only the segment's last
            // coefficient survives, giving 1.0.
            value =
                    (((((((((((SMALL_RANGE_COEFFS[i] * t + SMALL_RANGE_COEFFS[i + 1]) * t
                            + SMALL_RANGE_COEFFS[i + 2]) * t + SMALL_RANGE_COEFFS[i + 3]) * t
                            + SMALL_RANGE_COEFFS[i + 4]) * t + SMALL_RANGE_COEFFS[i + 5]) * t
                            + SMALL_RANGE_COEFFS[i + 6]) * t + SMALL_RANGE_COEFFS[i + 7]) * t
                            + SMALL_RANGE_COEFFS[i + 8]) * t + SMALL_RANGE_COEFFS[i + 9]) * t
                            + SMALL_RANGE_COEFFS[i + 10]) * t + SMALL_RANGE_COEFFS[i + 11]) * t
                            + SMALL_RANGE_COEFFS[i + 12];
        } else if (arg < 12.5) {
            // range 8.5 - 12.5
            i = (int) arg;
            // The fractional part, in [0, 1), is the polynomial variable, so each segment covers
            // one unit of x; for x = 10.25, t = 0.25.
            t = arg - i;
            // Integer parts 8 to 12 become segments 0 to 4; x = 10.25 selects segment 2, at offset
            // 28.
            i -= 8;
            i *= 14; // size of each segment
            // Degree-13 polynomial with 14 coefficients; the largest offset, 56, plus 13 reaches
            // index 69, the last of 70 entries.
            value =
                    ((((((((((((MID_RANGE_COEFFS[i] * t + MID_RANGE_COEFFS[i + 1]) * t
                            + MID_RANGE_COEFFS[i + 2]) * t + MID_RANGE_COEFFS[i + 3]) * t
                            + MID_RANGE_COEFFS[i + 4]) * t + MID_RANGE_COEFFS[i + 5]) * t
                            + MID_RANGE_COEFFS[i + 6]) * t + MID_RANGE_COEFFS[i + 7]) * t
                            + MID_RANGE_COEFFS[i + 8]) * t + MID_RANGE_COEFFS[i + 9]) * t
                            + MID_RANGE_COEFFS[i + 10]) * t + MID_RANGE_COEFFS[i + 11]) * t
                            + MID_RANGE_COEFFS[i + 12]) * t + MID_RANGE_COEFFS[i + 13];
        } else {
            // range 12.5 - infinity
            t = 60.0f / arg;
            // Because arg is at least 12.5, t is at most 4.8, so the segment is 0 to 4; t shrinks
            // toward 0 as x grows, so very large arguments all fall into segment 0.
            i = (int) t;
            i *= 9; // size of each segment
            // Degree-8 polynomial in t; the largest offset, 36, plus 8 ends at index 44 of the
            // 45-entry table.
            value =
                    (((((((LARGE_RANGE_COEFFS[i] * t + LARGE_RANGE_COEFFS[i + 1]) * t
                            + LARGE_RANGE_COEFFS[i + 2]) * t + LARGE_RANGE_COEFFS[i + 3]) * t
                            + LARGE_RANGE_COEFFS[i + 4]) * t + LARGE_RANGE_COEFFS[i + 5]) * t
                            + LARGE_RANGE_COEFFS[i + 6]) * t + LARGE_RANGE_COEFFS[i + 7]) * t
                            + LARGE_RANGE_COEFFS[i + 8];
            // Multiply coefficients sum by sqrt(60 / x) * exp(x)
            value *= (float) (Math.sqrt(t) * Math.exp(arg));
        }
        // Once sqrt(t)·exp(arg) exceeds the float range, the cast yields infinity, so very large
        // arguments return infinity rather than throwing.
        return value;
    }
}
