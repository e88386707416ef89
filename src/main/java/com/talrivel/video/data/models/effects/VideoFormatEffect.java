/*
 * Selects a video aspect ratio and records whether the user chose it; the constructor without the
 * flag marks it as not from the user.
 */
package com.talrivel.video.data.models.effects;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.talrivel.transcoder.domain.EqualityChecker;
import com.utils.ObjectUtils;
import com.utils.VideoAspectRatio;

@Keep
public class VideoFormatEffect implements IEffect {

    @NonNull
    private final VideoAspectRatio aspectRatio;
    private final boolean fromUser;

    /**
     * Only the aspect ratio is compared, so a user choice and an automatic one with the same ratio
     * count as the same format.
     */
    public static Boolean isSameFormatEffect(VideoFormatEffect effect1, VideoFormatEffect effect2) {
        return effect1.aspectRatio == effect2.aspectRatio;
    }

    public VideoFormatEffect(@NonNull VideoAspectRatio aspectRatio) {
        this(aspectRatio, false);
    }

    public VideoFormatEffect(@NonNull VideoAspectRatio aspectRatio, boolean fromUser) {
        this.aspectRatio = aspectRatio;
        this.fromUser = fromUser;
    }

    @NonNull
    public VideoAspectRatio getAspectRatio() {
        return aspectRatio;
    }

    @Override
    public int hashCode() {
        // Unlike isSameFormatEffect, the hash also includes the fromUser flag.
        return ObjectUtils.hashInt(aspectRatio, fromUser);
    }

    @Override
    public boolean equals(Object obj) {
        return ObjectUtils.equalsWith(this, obj, new EqualityChecker(10));
    }

    public boolean isFromUser() {
        return fromUser;
    }
}
