/*
 * Frame strip for one MediaSegment: the media info comes from the segment, and the scale comes
 * from the segment's length and speed rate. setSegment and applySpeedRate both store their input,
 * rerun updateFrameLayout and refresh. applySpeedRate also moves the scroll position to match the
 * new frame interval.
 */
package com.talrivel.video.views.adapters;

import static com.utils.ConvertUtils.millisToSecondsFloat;
import static com.utils.ConvertUtils.nanosToMillis;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.utils.ResourceUtils;
import com.utils.executor.TaskExecutor;

public abstract class SegmentThumbnailAdapter extends FrameThumbnailAdapter {
    @Nullable
    private MediaSegment segment;
    private float speedRate;

    public static Float scaleForSegment(SegmentThumbnailAdapter adapter, MediaSegment segment) {
        return adapter.computeSegmentScale(segment);
    }

    @Override
    protected float getFrameScale() {
        return TaskExecutor.mapOrDefault(getSegment(), segment -> computeSegmentScale(segment), 1.0f);
    }

    public void setSegment(@NonNull MediaSegment segment) {
        this.segment = segment;
        // Stored before updateFrameLayout, since getFrameScale reads it through getSpeedRate in
        // computeSegmentScale.
        speedRate = segment.getSpeedEffect().getSpeedRate();
        updateFrameLayout(getMediaInfo(), getFrameScale());
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    public MediaInfo getMediaInfo() {
        // Null until a segment is set, which makes updateFrameLayout leave the strip empty.
        return TaskExecutor.mapNullable(getSegment(), MediaSegment::getMediaInfo);
    }

    @Override
    public float getSpeedRate() {
        return speedRate;
    }

    protected int getDefaultThumbnailWidth() {
        return ResourceUtils.getDimensionPixelSize(2131165607);
    }

    @Nullable
    public MediaSegment getSegment() {
        return segment;
    }

    public void applySpeedRate(float speedRate, long durationMs) {
        // An unchanged rate skips the relayout and the scroll. Callers need an attached
        // recyclerView, which is used here without a null check.
        if(this.speedRate != speedRate) {
            this.speedRate = speedRate;
            // Read before the relayout, so it reflects the old frame interval.
            final int offset = recyclerView.computeHorizontalScrollOffset();
            final int thumbnailWidth = getDefaultThumbnailWidth();
            updateFrameLayout(getMediaInfo(), getFrameScale());
            notifyDataSetChanged();
            if(thumbnailWidth > -1) {
                // Example: durationMs 5000, interval 999 and width 60 give 5000 / 999 * 60 ≈
                // 300.3, truncated to 300.
                final float maxOffset = (float) durationMs / getFrameInterval() * getDefaultThumbnailWidth();
                final int newOffset = (int) maxOffset;
                if(newOffset != offset) {
                    recyclerView.scrollBy(newOffset - offset, 0);
                    TaskExecutor.postAndGetTask(new RefreshTask(this));
                }
            }
        }
    }

    private Float computeSegmentScale(@NonNull MediaSegment segment) {
        final float durationMs = millisToSecondsFloat(segment.getMediaInfo().getDurationMs());
        final float speed = getSpeedRate();
        // Example: a converted media duration of 10 and a converted segment duration of 5 at speed
        // 2 give 10 / (5 * 2) = 1.
        return durationMs / (nanosToMillis(segment.getDurationUs()) * speed);
    }
}
