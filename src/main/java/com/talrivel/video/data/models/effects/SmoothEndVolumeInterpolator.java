/*
 * Fades volume linearly from the base volume to a set end volume over the last part of the clip,
 * and otherwise defers to VolumeInterpolator.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.Keep;

import com.utils.Log;

@Keep
public class SmoothEndVolumeInterpolator extends VolumeInterpolator {
    private static final String TAG = Log.getClassTag(SmoothEndVolumeInterpolator.class);

    private float endDuration;
    private float endVolume;

    public SmoothEndVolumeInterpolator(float endDuration, float endVolume) {
        this.endDuration = endDuration;
        this.endVolume = endVolume;
    }

    public float getEndDuration() {
        return endDuration;
    }

    public float getEndVolume() {
        return endVolume;
    }

    @Override
    public float getInterpolation(float inXUs) {
        float endDurationMs = getEndDuration();
        if (endDurationMs > 0) {
            float endStart = getDuration() - endDurationMs;
            // Example: duration 10, end duration 2, base 1, end 0.2. At 9 the fade starts at 8, so
            // the result is 1 - 0.8 * 1 / 2 = 0.6. If the end duration is not shorter than the
            // duration, the fade is skipped.
            if (endStart > 0 && inXUs > endStart) {
                float maxVolume = getBaseVolume();
                return maxVolume - (maxVolume - getEndVolume()) * (inXUs - endStart) / endDurationMs;
            }
        }
        return super.getInterpolation(inXUs);
    }
}
