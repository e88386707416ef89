/*
 * Builds the aspect-ratio choices 1:1, 16:9 and 9:16 in that order, each an ItemEffect pairing a
 * VideoFormatEffect with an icon and a title resource.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.NonNull;

import com.talrivel.video.R;
import com.utils.VideoAspectRatio;

import java.util.ArrayList;
import java.util.List;

public class VideoFormatEffectFactory
{
    public static List<IBaseEffect> create()
    {
        ArrayList<IBaseEffect> list = new ArrayList<>();
        list.add( new ItemEffect<>( create( VideoAspectRatio.ASPECT_RATIO_1x1 ),
                R.drawable.edit__filter__square, R.string.edit__filters__format__square ) );
        // The 16:9 entry takes the "source" title resource and the landscape icon.
        list.add( new ItemEffect<>( create( VideoAspectRatio.ASPECT_RATIO_16x9 ),
                R.drawable.edit__filter__landscape, R.string.edit__filters__format__source ) );
        list.add( new ItemEffect<>( create( VideoAspectRatio.ASPECT_RATIO_9x16 ),
                R.drawable.edit__filter__portrait, R.string.edit__filters__format__portrait ) );
        return list;
    }

    @NonNull
    private static VideoFormatEffect create( @NonNull final VideoAspectRatio videoAspectRatio )
    {
        // Every format effect built here passes true as the constructor's second argument.
        return new VideoFormatEffect( videoAspectRatio, true );
    }
}
