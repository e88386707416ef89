package com.talrivel.video.views;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * The drawable returned here may be null, so callers must check it.
 */
public interface IconProvider {
    /** @return the icon of this view, or {@code null}. */
    @Nullable
    Drawable getIcon();
}
