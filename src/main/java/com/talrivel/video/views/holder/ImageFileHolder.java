/*
 * Holds one media item in a list, binding it to an ImageFileView with a maximum duration and
 * keeping a checked flag that lives only in the holder.
 */
package com.talrivel.video.views.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.views.ImageFileView;
import com.utils.ViewUtils;

public class ImageFileHolder extends RecyclerView.ViewHolder {

    private final ImageFileView imageView;
    /**
     * Selection is held per holder, not per item, so it stays with the view when the holder is
     * recycled.
     */
    private boolean checked = false;


    public ImageFileHolder(@NonNull View itemView) {
        super(itemView);
        imageView = (ImageFileView) ViewUtils.findChildById(itemView, R.id.image_view);
    }

    public void bind(@NonNull MediaInfo mediaInfo, long maxDuration) {
        imageView.bindMedia(mediaInfo, maxDuration);
        // Cleared on every bind so a recycled holder never shows the previous item as checked.
        checked = false;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

}
