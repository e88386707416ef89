/*
 * Segment thumbnail strip whose frame width and frame count come from TimelineMetrics for the
 * attached RecyclerView. Its own reference, recyclerView2, is set on attach and cleared on detach,
 * and the width and frame-layout calculations read it. First, middle and last frames use different
 * layouts, and the first frame's first child is widened by padding_large. Every frame view is then
 * set to the thumbnail width.
 */
package com.talrivel.video.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.views.holder.ImageFileHolder;
import com.talrivel.video.views.timeline.TimelineMetrics;
import com.utils.ViewUtils;

public class ThumbnailFrameAdapter extends SegmentThumbnailAdapter {

    private RecyclerView recyclerView2;

    public ThumbnailFrameAdapter() {
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView2 = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView2 = null;
    }

    @Override
    public int getThumbnailWidth() {
        return TimelineMetrics.getSegmentWidthPx(recyclerView2);
    }

    @Override
    protected @LayoutRes int getLayoutFor(FrameThumbnailAdapter.FrameType type) {
        switch (type) {
            case FRAME_FIRST: return R.layout.item_tl_thumbnail_frame_first;
            case FRAME_MID: return R.layout.item_tl_thumbnail_frame_middle;
            case FRAME_LAST: return R.layout.item_tl_thumbnail_frame_last;
        }
        throw new IllegalArgumentException("No layout for " +type.name());
    }

    @NonNull
    @Override
    public ImageFileHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutFor(FrameThumbnailAdapter.FrameType.fromInt(layoutType)), parent, false);
        // Only the first-frame layout is widened, and its root must be a ViewGroup for the child
        // lookup to work.
        if(layoutType == FrameThumbnailAdapter.FrameType.FRAME_FIRST.ordinal()) {
            View fIcon = ((ViewGroup) v).getChildAt(0);
            int currentWidth = getThumbnailWidth();
            int newParentWidth = currentWidth + ViewUtils.getDimensionPixelSize2(R.dimen.padding_large);
            ViewUtils.setViewWidth(fIcon, newParentWidth);
        }
        ViewUtils.setViewWidth(v, getThumbnailWidth());
        return new ImageFileHolder(v);
    }


    @Override
    protected void updateFrameLayout(@Nullable MediaInfo mediaInfo, float additionalStep) {
        if(mediaInfo != null) {
            frameCount = TimelineMetrics.getVisibleSecondCount(recyclerView2);
            // Division happens before the subtraction: a 10000ms clip with 5 frames gives 10000 /
            // 5 - 1 = 1999. A count of 0 yields -1 instead of dividing by zero.
            frameIntervalMs = frameCount > 0? mediaInfo.getDurationMs() / frameCount - 1 : -1L;
        }else {
            // Without media, no frames are laid out and the interval is marked invalid with -1.
            frameCount = 0;
            frameIntervalMs = -1L;
        }
    }
}
