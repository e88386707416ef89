/*
 * An AudioEffects subclass that adds a MY_MUSIC string constant and a constructor rebuilding an
 * instance from another AudioEffects's effects, icon and title.
 */
package com.talrivel.video.data.models.effects;

import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public class MyMusicEffects extends AudioEffects {
    public static final String MY_MUSIC = "my_music";

    public MyMusicEffects(@NonNull List<IBaseEffect> effects, @Nullable Uri icon, @NonNull String title) {
        super(effects,icon,title);
    }

    public MyMusicEffects(AudioEffects orig){
        super(orig.getEffects(),orig.getIcon(), orig.getTitle());
    }

}
