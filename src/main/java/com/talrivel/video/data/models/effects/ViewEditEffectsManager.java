/*
 * Static builders for edit-screen effect groups. Two return the full format and quality choice
 * lists from their factories; createViewEditFilters builds a two-entry summary group from a
 * WorkSpace's current format and quality, so its icon and text follow the workspace state at the
 * time of the call.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.NonNull;

import com.talrivel.video.R;
import com.talrivel.video.project.WorkSpace;
import com.utils.ResourceUtils;
import com.utils.VideoAspectRatio;

import java.util.ArrayList;

public class ViewEditEffectsManager
{
    @NonNull
    public static VideoFormatEffects createVideoFormatEffects()
    {
        return new VideoFormatEffects( VideoFormatEffectFactory.create() );
    }

    @NonNull
    public static VideoQualityEffects createVideoQualityEffects()
    {
        return new VideoQualityEffects( VideoQualityEffectFactory.create() );
    }

    @NonNull
    public static GroupEffect createViewEditFilters( @NonNull final WorkSpace workSpace )
    {
        ArrayList<IBaseEffect> list = new ArrayList<>();
        // The icon tracks the workspace's current aspect ratio, and the title argument is null.
        list.add( new VideoFormatEffects( getAspectRatioIcon( workSpace.getVideoFormatEffect().getAspectRatio() ), R.string.edit__filter__format, null ) );
        // Header id 0, header text from the save_videos resource, and as effect text the title of
        // the current resolution, for example whatever getTitle returns for HD_720p.
        list.add( new VideoQualityEffects( 0, ResourceUtils.getString( R.string.save_videos ), VideoQualityEffectFactory.getTitle( workSpace.getVideoQualityEffect().getVideoResolution() ) ) );
        return new GroupEffect( list );
    }

    private static int getAspectRatioIcon( @NonNull final VideoAspectRatio videoAspectRatio )
    {
        // 16:9 maps to landscape and 9:16 to portrait; 1:1 and any other constant fall through to
        // the square icon, and a null value throws NullPointerException in the enum switch.
        switch ( videoAspectRatio )
        {
            case ASPECT_RATIO_16x9:
                return R.drawable.edit__filter__landscape;
            case ASPECT_RATIO_9x16:
                return R.drawable.edit__filter__portrait;
        }
        return R.drawable.edit__filter__square;
    }
}
