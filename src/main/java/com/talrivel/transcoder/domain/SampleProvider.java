/*
 * Source whose next sample is never null, even when it has no data.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

interface SampleProvider {

    @NonNull
    Sample nextSample();
}
