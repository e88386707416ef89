/*
 * Stores a playback speed rate inside a SpeedInterpolator that is created on first use, so every
 * getter works even on a fresh instance.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class SpeedEffect implements IEffect {
    @Nullable
    private SpeedInterpolator interpolator;

    @NonNull
    public SpeedInterpolator getInterpolator() {
        if (interpolator == null) {
            interpolator = new SpeedInterpolator();
        }
        return interpolator;
    }

    public float getSpeedRate() {
        return getInterpolator().getBaseSpeed();
    }

    public void setSpeedRate(float speedRate) {
        getInterpolator().setBaseSpeed(speedRate);
    }

    /**
     * The hash comes from the interpolator alone, so it tracks the speed rate.
     */
    @Override
    public int hashCode() {
        return getInterpolator().hashCode();
    }

    public boolean isDefault() {
        return getInterpolator().isDefault();
    }
}
