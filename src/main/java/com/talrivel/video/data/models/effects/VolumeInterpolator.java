/*
 * Constant-volume interpolator that stores a base volume and a duration and returns the base
 * volume for every time value.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.Keep;

import com.utils.AlwaysAccept;
import com.utils.Interpolator2;
import com.utils.RuntimeTypeMarker;

@RuntimeTypeMarker
@Keep
public class VolumeInterpolator implements Interpolator2
{
    public static final float DEFAULT_VOLUME = 0.0f;


    private float baseVolume = DEFAULT_VOLUME;
    private float duration;

    public float getBaseVolume()
    {
        return baseVolume;
    }

    public float getDuration()
    {
        return duration;
    }

    @Override
    public float getInterpolation( final float time )
    {
        // The time argument is ignored, and duration never changes the result.
        return baseVolume;
    }

    @Override
    public int hashCode()
    {
        // -0.0f != 0.0f is false, so both zeros hash to 0; any other volume hashes to its raw
        // float bits, for example 1.0f gives 0x3f800000.
        return baseVolume != 0.0f ? Float.floatToIntBits (baseVolume) : 0;
    }

    @Override
    public final boolean isDefault()
    {
        return AlwaysAccept.accept( this );
    }

    public void setBaseVolume( final float baseVolume )
    {
        this.baseVolume = baseVolume;
    }

    public void setDuration( final float duration )
    {
        this.duration = duration;
    }
}
