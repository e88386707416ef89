package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

/**
 * Callback that receives transform values as a non-null float array.
 */
public interface TransformListener {
    /**
     * Receives updated transform values
     * @param sensorInfo transform values
     */
    void onTransform(@NonNull float[] sensorInfo);
}
