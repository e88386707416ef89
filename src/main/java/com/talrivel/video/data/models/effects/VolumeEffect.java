/*
 * Volume setting backed by a lazily created VolumeInterpolator. Every getter and setter goes
 * through getInterpolator, which makes a default interpolator on first use when none was supplied,
 * so an instance built with no arguments reports the default volume. Setters return this for
 * chaining.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@Keep
public class VolumeEffect implements IEffect
{
    @Nullable
    private VolumeInterpolator interpolator;

    public VolumeEffect()
    {

    }

    public VolumeEffect( @NonNull final VolumeInterpolator interpolator )
    {
        this.interpolator = interpolator;
    }

    @NonNull
    public VolumeInterpolator getInterpolator()
    {
        if ( interpolator == null )
        {
            interpolator = new VolumeInterpolator();
        }
        return interpolator;
    }

    public float getVolume()
    {
        return getInterpolator().getBaseVolume();
    }

    @Override
    public int hashCode()
    {
        // Calling hashCode may create the interpolator as a side effect; equals is not overridden,
        // so equality stays by identity.
        return getInterpolator().hashCode();
    }

    public VolumeEffect setDuration( final float duration )
    {
        getInterpolator().setDuration( duration );
        return this;
    }

    @NonNull
    public VolumeEffect setInterpolator( @NonNull final VolumeInterpolator volumeInterpolator )
    {
        // Replaces the interpolator outright, so any volume or duration set earlier is dropped.
        interpolator = volumeInterpolator;
        return this;
    }

    /**
     * For example, new VolumeEffect().setVolume(0.5f).setDuration(2f) creates one interpolator and
     * sets both values on it.
     */
    public VolumeEffect setVolume( final float volume )
    {
        getInterpolator().setBaseVolume( volume );
        return this;
    }
}
