/*
 * Adapter with exactly one thumbnail row, bound to the MediaInfo of the last segment set and sized
 * by width and height. Until setSegment is called, the row is created but left unbound. Setting
 * the width or height does not notify, so a new size applies at the next bind.
 */
package com.talrivel.video.views.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.R;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.views.holder.ThumbnailHolder;

public class SingleMediaInfoAdapter extends RecyclerAdapterBase<ThumbnailHolder> {

    @Nullable
    protected MediaInfo mediaInfo;
    protected int width;
    protected int height;

    @Override
    public void onBindViewHolder(@NonNull ThumbnailHolder holder, int position) {
        if(mediaInfo != null) {
            holder.bind(mediaInfo, width, height);
        }
    }

    @NonNull
    @Override
    public ThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbnailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail, parent, false));
    }

    @Override
    public int getItemCount() {
        // The count is 1 even when no segment has been set; binding then does nothing.
        return 1;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSegment(@NonNull MediaSegment segment) {
        this.mediaInfo = segment.getMediaInfo();
        notifyDataSetChanged();
    }
}
