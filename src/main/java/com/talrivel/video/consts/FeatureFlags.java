/*
 * Holds three compile-time constant boolean flags, each set to true.
 */
package com.talrivel.video.consts;

public interface FeatureFlags {

    boolean FLAG_A = true;
    boolean FLAG_B = true;
    boolean FLAG_C = true;
}
