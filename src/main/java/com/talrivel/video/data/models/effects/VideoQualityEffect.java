/*
 * Holds a target video resolution and a flag set at construction. Equality is delegated to
 * ObjectUtils.equalsWith with an EqualityChecker, while the hash comes from the resolution alone.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.talrivel.transcoder.domain.EqualityChecker;
import com.utils.ObjectUtils;
import com.utils.VideoResolution;

@Keep
public class VideoQualityEffect implements IEffect
{

    private final VideoResolution videoResolution;
    /**
     * The factory always passes true here.
     */
    private final boolean isFromUser;

    public VideoQualityEffect( @NonNull final VideoResolution videoResolution, boolean isFromUser )
    {
        this.videoResolution = videoResolution;
        this.isFromUser = isFromUser;
    }

    /**
     * Reads both arguments' fields directly, so a null argument throws NullPointerException; the
     * result is a boxed Boolean.
     */
    public static Boolean isSameResolution( VideoQualityEffect video, VideoQualityEffect other )
    {
        return find( video, other );
    }

    private static Boolean find( VideoQualityEffect video, VideoQualityEffect other )
    {
        // Compares the two resolutions with ==, so the result depends on reference identity.
        return video.videoResolution == other.videoResolution;
    }

    @Override
    public boolean equals( final Object o )
    {
        return ObjectUtils.equalsWith( this, o, new EqualityChecker( 11 ) );
    }

    @NonNull
    public VideoResolution getVideoResolution()
    {
        return videoResolution;
    }

    @Override
    public int hashCode()
    {
        // Two instances that differ only in isFromUser get the same hash.
        return ObjectUtils.hashInt( videoResolution );
    }

    public boolean isFromUser()
    {
        return isFromUser;
    }
}
