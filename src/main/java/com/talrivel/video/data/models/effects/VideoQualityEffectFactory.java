/*
 * Builds the export quality choices 480p, 720p, 1080p and 4K, each an ItemEffect with no icon, a
 * title and an info line. getTitle and getInfo map a resolution to text through a TaskExecutor
 * chain: wrapCast wraps the value with String as the result type, each valueSupply pairs one
 * resolution with a SwitchFunction supplier, and getOrSupply supplies the result when no listed
 * resolution matched. The named title and info getters read string resources through
 * ResourceUtils, so every text lookup here needs the app resources to be available.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.NonNull;

import com.talrivel.video.R;
import com.talrivel.video.core.SwitchFunction;
import com.utils.ResourceUtils;
import com.utils.VideoResolution;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class VideoQualityEffectFactory
{
    @NonNull
    public static List<IBaseEffect> create()
    {
        ArrayList<IBaseEffect> list = new ArrayList<>();
        // Adding in ascending resolution order fixes the order in which callers show the choices.
        list.add( createEffect( VideoResolution.SD_480p ) );
        list.add( createEffect( VideoResolution.HD_720p ) );
        list.add( createEffect( VideoResolution.FullHD_1080p ) );
        list.add( createEffect( VideoResolution.UltraHD_4K ) );
        return list;
    }

    @NonNull
    private static ItemEffect<?> createEffect( @NonNull final VideoResolution videoResolution )
    {
        // Uses ItemEffect's four-argument form with null in the icon slot; title and info are
        // resolved now, once, when the entry is built.
        return new ItemEffect<>( create( videoResolution ), null, getTitle( videoResolution ), getInfo( videoResolution ) );
    }

    @NonNull
    private static VideoQualityEffect create( @NonNull final VideoResolution videoResolution )
    {
        return new VideoQualityEffect( videoResolution, true );
    }

    @NonNull
    public static String getInfo( @NonNull final VideoResolution videoResolution )
    {
        // Each valueSupply keys on one resolution; for example, HD_720p selects the supplier
        // paired with it, and any value not listed falls through to getOrSupply.
        return (String) TaskExecutor.wrapCast( videoResolution, String.class )
                .valueSupply( VideoResolution.SD_480p, new SwitchFunction( 17 ) )
                .valueSupply( VideoResolution.HD_720p, new SwitchFunction( 18 ) )
                .valueSupply( VideoResolution.FullHD_1080p, new SwitchFunction( 19 ) )
                .valueSupply( VideoResolution.UltraHD_4K, new SwitchFunction( 20 ) )
                .getOrSupply( new SwitchFunction( 21 ) );
    }

    /**
     * The named info and title getters each take no argument and return a single string resource.
     */
    public static String getFullHdInfo()
    {
        return ResourceUtils.getString( R.string.edit__filters__quality__full_hd_info ) ;
    }

    public static String getSdInfo()
    {
        return ResourceUtils.getString( R.string.edit__filters__quality__sd_info );
    }

    public static String getUltraHdInfo()
    {
        return ResourceUtils.getString( R.string.edit__filters__quality__ultra_hd_info );
    }

    public static String getHdInfo()
    {
        return ResourceUtils.getString( R.string.edit__filters__quality__hd_info );
    }

    @NonNull
    public static String getTitle( @NonNull final VideoResolution videoResolution )
    {
        // Follows the same chain pattern as getInfo, with its own suppliers for each resolution
        // and its own fallback.
        return (String) TaskExecutor.wrapCast( videoResolution, String.class )
                .valueSupply( VideoResolution.SD_480p, new SwitchFunction( 22 ) )
                .valueSupply( VideoResolution.HD_720p, new SwitchFunction( 23 ) )
                .valueSupply( VideoResolution.FullHD_1080p, new SwitchFunction( 24 ) )
                .valueSupply( VideoResolution.UltraHD_4K, new SwitchFunction( 25 ) )
                .getOrSupply( new SwitchFunction( 26 ) )
                ;
    }

    public static String getFullHdTitle()
    {
        return ResourceUtils.getString( R.string.edit__filters__quality__full_hd );
    }

    public static String getHdTitle()
    {
        return ResourceUtils.getString( R.string.edit__filters__quality__hd ) ;
    }

    public static String getSdTitle()
    {
        return ResourceUtils.getString( R.string.edit__filters__quality__sd );
    }

    public static String getUltraHdTitle()
    {
        return ResourceUtils.getString( R.string.edit__filters__quality__ultra_hd );
    }
}
