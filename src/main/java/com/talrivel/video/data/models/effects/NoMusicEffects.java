/*
 * A GroupEffect subclass that passes its effects, icon and title straight to the parent and
 * declares a NO_MUSIC string constant.
 */
package com.talrivel.video.data.models.effects;

import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public class NoMusicEffects extends GroupEffect{
    public static final String NO_MUSIC = "no_music";

    public NoMusicEffects(@NonNull List<IBaseEffect> effects, @Nullable Uri icon, @NonNull String title) {
        super(effects,icon,title);
    }
}
