package com.utils;

/**
 * How a picture is fitted into a frame of another size.
 */
public enum ScaleType {
    CENTER_CROP,
    CENTER_INSIDE,
    FIT_WIDTH,
    FIT_HEIGHT,
    CENTER_FILL
}
