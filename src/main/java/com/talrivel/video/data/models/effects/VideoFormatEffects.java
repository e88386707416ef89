/*
 * Groups format effects, passing either a child list or two ints plus a nullable title straight to
 * GroupEffect.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class VideoFormatEffects extends GroupEffect
{
    public VideoFormatEffects( @NonNull final List<IBaseEffect> chain )
    {
        super( chain );
    }

    public VideoFormatEffects( int header, int icon, @Nullable String title )
    {
        super( header, icon, title );
    }
}
