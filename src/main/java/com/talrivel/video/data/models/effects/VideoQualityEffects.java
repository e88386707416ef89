/*
 * Groups quality effects through three constructors that forward to GroupEffect: a child list, two
 * ints plus a nullable title, or an id with header text and nullable effect text.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class VideoQualityEffects extends GroupEffect
{
    public VideoQualityEffects( @NonNull final List<IBaseEffect> chain )
    {
        super( chain );
    }

    public VideoQualityEffects( int header, int icon, @Nullable String title )
    {
        super( header, icon, title );
    }
    /**
     * ViewEditEffectsManager uses this form with id 0, the "save videos" text and the current
     * resolution's title.
     */
    public VideoQualityEffects( final int headerId, @NonNull final String headerText, @Nullable final String textEffect)
    {
        super( headerId, headerText, textEffect );
    }
}
