/*
 * Constants, implicitly public static final, that implementing classes read unqualified.
 */
package com.talrivel.video.views;

public interface SeekBarDefaults {

    int MAX_PROGRESS = 100;
    int MAX_VALUE = 100;

    long ANIMATION_DURATION = 10;
    int MIN_SPACING = 10;
}
