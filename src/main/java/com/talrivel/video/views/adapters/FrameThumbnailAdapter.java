/*
 * Shows a media item as a horizontal strip of frame thumbnails in a RecyclerView. The scale from
 * getFrameScale goes into updateFrameLayout, which sets frameCount and frameIntervalMs. Item
 * count, ids, view types and binding all read those two fields, and setMediaInfo recomputes them
 * before notifyDataSetChanged. Position n covers the time from n times the interval up to the
 * start of position n + 1. That range drives holder binding and the search in seekPreviewTo for
 * the visible holder holding a time. Frame images are requested only for views whose isFrame() is
 * false.
 */
package com.talrivel.video.views.adapters;

import static com.utils.ConvertUtils.getEnumByIndex;
import static com.utils.ConvertUtils.millisToSecondsFloat;
import static com.utils.ConvertUtils.secondsToMillis;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.talrivel.video.utils.ThumbnailCache;
import com.talrivel.video.views.BaseThumbnailView;
import com.talrivel.video.views.holder.ImageFileHolder;
import com.utils.CollectionUtils;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.util.List;

public class FrameThumbnailAdapter extends RecyclerAdapterBase<ImageFileHolder> {
    protected static final int MAX_FRAME_COUNT = Integer.MAX_VALUE;
    protected static final long UNSET_TIME = -1;
    /**
     * When false, binding marks each holder checked instead of binding a frame; updateEnabled
     * switches it.
     */
    protected boolean showFrames = true;
    protected final int thumbnailWidth;

    /**
     * Frames per unit of scale; updateFrameLayout multiplies the scale by this and truncates.
     */
    private static final int FRAME_COUNT_FACTOR = 3;

    @Nullable
    protected MediaInfo mediaInfo;
    /**
     * Stays UNSET_TIME until a media info yields at least one frame; getItemId and
     * hasFrameInterval test for it.
     */
    protected long frameIntervalMs = UNSET_TIME;
    protected int frameCount = 0;

    public FrameThumbnailAdapter() {
        // Stable ids come from getItemId, which gives each frame's start time.
        setHasStableIds(true);
        thumbnailWidth = ResourceUtils.getDimensionPixelSize(2131165607);
    }

    /**
     * These static forwarders let callback objects call the private frame-loading and lookup
     * methods, with the adapter passed explicitly.
     */
    public static void loadFrameThumbnailOf(FrameThumbnailAdapter adapter, MediaInfo mediaInfo, ImageFileHolder holder) {
        adapter.loadFrameThumbnail(mediaInfo, holder);
    }

    public static boolean isTimeInFrameOf(FrameThumbnailAdapter adapter, long timeMs, ImageFileHolder holder) {
        return adapter.isTimeInFrame(timeMs, holder);
    }

    public static void loadFrameIfNeededOf(FrameThumbnailAdapter adapter, MediaInfo mediaInfo, ImageFileHolder holder, BaseThumbnailView frameView) {
        adapter.loadFrameIfNeeded(mediaInfo, holder, frameView);
    }

    public static Float durationSecondsOf(MediaInfo mediaInfo) {
        return toDurationSeconds(mediaInfo);
    }

    public static void bindVisibleFrameOf(FrameThumbnailAdapter adapter, long timeMs, MediaInfo mediaInfo) {
        adapter.bindVisibleFrame(timeMs, mediaInfo);
    }

    // gets frame scale for selected media info.
    protected float getFrameScale() {
        return TaskExecutor.mapOrDefault(getMediaInfo(), FrameThumbnailAdapter::toDurationSeconds, 1.0f);
    }

    public long getFrameInterval() {
        return frameIntervalMs;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    // gets view types depending on frame position
    protected enum FrameType {
        FRAME_FIRST,
        FRAME_MID,
        FRAME_LAST;

        @NonNull
        public static FrameType fromInt(final int position) {
            return getEnumByIndex(FrameType.class, position);
        }
    }

    // gets layout for the frame type
    @LayoutRes
    protected int getLayoutFor(FrameType frameType) {
        switch (frameType) {
            case FRAME_FIRST:
                return 2131558484;
            case FRAME_LAST:
                return 2131558495;
            case FRAME_MID:
                return 2131558486;
            default:
                throw new IllegalArgumentException("No layout for " + frameType.name());
        }
    }

    @Override
    public int getItemCount() {
        return frameCount;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageFileHolder holder, int position) {
        if (showFrames) {
            holder.bind(getMediaInfo(), getFrameInterval() * position);
        } else {
            holder.setChecked(true);
        }
    }

    @Override
    public long getItemId(int position) {
        // Example: an interval of 999 makes position 3 report id 2997; with no interval, every
        // position reports -1.
        return getFrameInterval() >= 0 ? getFrameInterval() * position : -1;
    }

    @NonNull
    @Override
    public ImageFileHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @LayoutRes
        final int layoutId = getLayoutFor(FrameType.fromInt(viewType));
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ImageFileHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a one-frame strip uses the first-frame layout.
        if (position == 0) {
            return FrameType.FRAME_FIRST.ordinal();
        } else if (position == frameCount - 1) {
            return FrameType.FRAME_LAST.ordinal();
        } else {
            return FrameType.FRAME_MID.ordinal();
        }
    }

    public boolean hasFrameInterval() {
        return getFrameInterval() != FrameThumbnailAdapter.UNSET_TIME;
    }

    public void seekPreviewTo(long offsetTime) {
        // No-op while getMediaInfo() is null.
        TaskExecutor.consumeIfNonNull(getMediaInfo(), (mediaInfo) -> bindVisibleFrame(offsetTime, mediaInfo));
    }

    public boolean updateEnabled(final boolean enabled) {
        // Returns true only when switching from hidden to shown, e.g. showFrames false and enabled
        // true; the caller decides whether to refresh.
        final boolean notify = !showFrames && enabled;
        showFrames = enabled;
        return notify;
    }

    public void setMediaInfo(@Nullable final MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
        // The field is set first because getFrameScale reads the media info through getMediaInfo.
        updateFrameLayout(mediaInfo, getFrameScale());
        notifyDataSetChanged();
    }

    protected void updateFrameLayout(@Nullable final MediaInfo mediaInfo, final float scale) {
        if (mediaInfo != null) {
            // Example: scale 4.0 gives 12 frames, while scale 0.2 truncates to 0 frames and leaves
            // the interval unset.
            frameCount = Math.min((int) (FRAME_COUNT_FACTOR * scale), MAX_FRAME_COUNT);
            // Division binds first, so 12000 ms over 12 frames gives 1000 - 1 = 999.
            frameIntervalMs = frameCount > 0 ? mediaInfo.getDurationMs() / frameCount - 1 : UNSET_TIME;
        } else {
            frameCount = 0;
            frameIntervalMs = UNSET_TIME;
        }
    }

    @Nullable
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public int toPixelOffset(int frameOffset) {
        return frameOffset * thumbnailWidth;
    }

    public int getScaledFrameCount() {
        // Width of the whole strip, frame count times thumbnail width; e.g. 12 frames of width 60
        // give 720.
        return toPixelOffset(frameCount);
    }

    public long getDurationMs() {
        return TaskExecutor.mapOrDefault(getMediaInfo(), MediaInfo::getDurationMs, 0L);
    }

    public float getSpeedRate() {
        return 1.0f;
    }

    // starts loading the frame image unless the view already has one
    private void loadFrameIfNeeded(MediaInfo mediaInfo, ImageFileHolder frameHolder, BaseThumbnailView frameView) {
        if (!frameView.isFrame()) {
            final Uri uri = mediaInfo.getUri();
            // Frame start time is the interval times frameHolder.getAdapterPosition().
            final long frameStart = getFrameInterval() * frameHolder.getAdapterPosition();
            // Requests the middle of the frame's range, scaled by 1000: interval 1000 at position
            // 2 gives (500 + 2000) * 1000 = 2500000.
            frameView.loadFrame(uri, (getFrameInterval() / 2L + frameStart) * 1000L);
        }
    }

    private void loadFrameThumbnail(MediaInfo mediaInfo, ImageFileHolder frameHolder) {
        TaskExecutor.consumeIfInstance(ViewUtils.findChildById(frameHolder.itemView, R.id.album_grid_item_image), BaseThumbnailView.class,
                (frameView) -> loadFrameIfNeeded(mediaInfo, frameHolder, frameView));
    }

    private void loadFrameImage(@NonNull Uri uri, long timestamp, @NonNull BaseThumbnailView frameView) {
        ThumbnailCache.scheduleThumbnail(uri, secondsToMillis(timestamp), frameView.getSize(), frameView.getScaleType());
    }

    private boolean isTimeInFrame(long timeMs, ImageFileHolder holder) {
        // Half-open range: with interval 999, position 2 covers 1998 up to but not including 2997.
        return holder.getAdapterPosition() * getFrameInterval() <= timeMs && timeMs < (holder.getAdapterPosition() + 1) * getFrameInterval();
    }

    public void notifyRecycler() {
        DragAnimationUtils.runIfLaidOut(recyclerView);
    }

    public void resetRecycler() {
        // Skipped until the adapter has a recycler view.
        if (recyclerView != null) notifyDataSetChanged();
    }

    private void bindVisibleFrame(long timeMs, MediaInfo mediaInfo) {
        if(recyclerView != null) {
            final List<ImageFileHolder> holders = DragAnimationUtils.getViewHolders(recyclerView);
            if(holders.size() > 0) {
                // Among the holders from DragAnimationUtils.getViewHolders, the last one whose
                // range contains timeMs gets its thumbnail loaded; with no match, nothing loads.
                TaskExecutor.consumeIfNonNull(CollectionUtils.findLastMatch(holders, holder -> isTimeInFrame(timeMs, holder)),
                        (holder) -> loadFrameThumbnail(mediaInfo, holder));
            }
        }
    }

    private static Float toDurationSeconds(MediaInfo mediaInfo) {
        // When no subclass overrides getFrameScale, this converted duration is the frame scale.
        return millisToSecondsFloat(mediaInfo.getDurationMs());
    }

}
