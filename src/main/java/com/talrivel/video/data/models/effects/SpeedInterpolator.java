/*
 * Keeps a base speed and converts clip durations between source and playback time; the
 * interpolation itself returns its input unchanged.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.Keep;

import com.utils.ConvertUtils;
import com.utils.Interpolator2;
import com.utils.RuntimeTypeMarker;

@RuntimeTypeMarker
@Keep
public class SpeedInterpolator implements Interpolator2 {
    private float baseSpeed = 1.0f;

    @Override
    public float getInterpolation(float inputInX) {
        return inputInX;
    }

    public long calcDuration(long srcDurationUs) {
        if (isDefault()) {
            return srcDurationUs;
        }
        // Dividing by the speed shortens the clip when speeding up, e.g. speed 2 halves it, and
        // calcSrcDuration multiplies to go back; speed 1 returns the input untouched.
        return ConvertUtils.floatToNanos(ConvertUtils.nanosToMillis(srcDurationUs) / baseSpeed);
    }

    public long calcSrcDuration(long newDurationUs) {
        if (isDefault()) {
            return newDurationUs;
        }
        return ConvertUtils.floatToNanos(ConvertUtils.nanosToMillis(newDurationUs) * baseSpeed);
    }

    public float getBaseSpeed() {
        return baseSpeed;
    }

    public void setBaseSpeed(float baseSpeed) {
        this.baseSpeed = baseSpeed;
    }

    @Override
    public int hashCode() {
        // Both 0f and -0f hash to 0, matching the == comparison that treats them as equal.
        return baseSpeed != 0 ? Float.floatToIntBits(baseSpeed) : 0;
    }

    @Override
    public boolean isDefault() {
        return getBaseSpeed() == 1.0f;
    }
}
