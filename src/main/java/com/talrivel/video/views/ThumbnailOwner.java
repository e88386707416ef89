package com.talrivel.video.views;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * A view that shows a thumbnail and hands out the drawable it currently shows.
 */
public interface ThumbnailOwner {
    @Nullable
    Drawable getThumbnailDrawable();
}
