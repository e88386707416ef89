/*
 * Shows a single media thumbnail at a given width and orientation, binding the media with an
 * offset of 0 on each call.
 */
package com.talrivel.video.views.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.views.ImageFileView;
import com.utils.ViewUtils;

public class ThumbnailHolder extends RecyclerView.ViewHolder {

    private final ImageFileView thumbnailView;

    public ThumbnailHolder(@NonNull View itemView) {
        super(itemView);
        thumbnailView = (ImageFileView) ViewUtils.findViewOrThrowChild(itemView, R.id.image_view);
        // Effects are enabled once at construction, so every later bind keeps them.
        thumbnailView.setEffectEnabled(true);
    }

    public void bind(@NonNull MediaInfo mediaInfo, int width, int orientation) {
        // Width and orientation are applied on every bind, before the media, since a recycled view
        // may still carry the previous item's width.
        ViewUtils.setViewWidth(thumbnailView, width);
        thumbnailView.setOrientation(orientation);
        thumbnailView.bindMedia(mediaInfo, 0);
    }
}
