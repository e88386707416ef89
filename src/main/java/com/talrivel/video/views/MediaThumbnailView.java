/*
 * Thumbnail view bound either to a SelectedMediaFileItem, whose selection it mirrors both ways, or
 * to a MediaInfo at a given time with no item. setSelected writes the new state into the bound
 * item, including changes from toggleSelection.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.utils.ConvertUtils;

public class MediaThumbnailView extends BaseThumbnailView {
    private SelectedMediaFileItem selectedItem;

    public MediaThumbnailView(Context context) {
        super(context);
    }

    public MediaThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setItem(@NonNull SelectedMediaFileItem item) {
        selectedItem = item;
        // super.setSelected avoids writing the item's own state back into it.
        super.setSelected(item.isSelected());
        setUri(item.getMediaFile().getUri());
    }

    public void bindMedia(@NonNull MediaInfo info, long time) {
        // Dropping the item first keeps later selection changes from reaching a previously bound
        // item.
        selectedItem = null;
        super.setSelected(false);
        loadThumbnail(info.getUri(), ConvertUtils.secondsToMillis(time));
    }

    @Override
    @Nullable
    public SelectedMediaFileItem getItem() {
        return selectedItem;
    }

    @Override public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selectedItem != null) {
            selectedItem.setSelected(selected);
        }
    }
}
