package com.talrivel.video.views.timeline;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.fragments.selected.SelectedMapper;
import com.talrivel.video.views.adapters.FrameThumbnailAdapter;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

public class TimelineMetrics {
    private static final int MAX_SEGMENT_COUNT = 10;
    private static final long MILLIS_PER_SECOND = 1000;
    /**
     * The field names do not match their sources. paddingPx comes from the 24 dp bar width and
     * verticalCenterPx from the track height dimension. Both are static, so all timelines share
     * them.
     */
    private static final LazyValue<Integer> paddingPx = LazyValue.of(TimelineMetrics::getBarWidthPx);
    private static final LazyValue<Integer> verticalCenterPx = LazyValue.of(TimelineMetrics::getTrackHeightPx);

    /**
     * Reads a time value from the adapter's media info.
     * 
     * @param adapter the {@link FrameThumbnailAdapter}.
     * @return the time in milliseconds
     */
    public static Long getAdapterStartMs(FrameThumbnailAdapter adapter) {
         return readAdapterStartMs(adapter);
    }

    /**
     * Gets the height of the timeline track in pixels.
     * @return the height of the timeline track in pixels.
     */
    public static Integer getTrackHeightPx() {
        return readTrackHeightPx();
    }

    /**
     * Gets the width of the timeline track bar in pixels.
     * @return the width of the timeline track bar in pixels.
     */
    public static Integer getBarWidthPx() {
        return readBarWidthPx();
    }

    /**
     * Gets the vertical center Y position for the timeline based on the actual RecyclerView height.
     *
     * @param recyclerView the RecyclerView containing the timeline
     * @return the Y position of the vertical center
     */
    public static float getCenterY(@NonNull RecyclerView recyclerView) {
        // "top" is the top padding plus the inner bottom edge. The result therefore averages the
        // track height, the top padding and the inner bottom. Example: height 200, no padding and
        // track 40 give 120.
        int top = recyclerView.getPaddingTop() + (recyclerView.getHeight() - recyclerView.getPaddingBottom());
        return (verticalCenterPx.get() + top) / 2f;
    }

    /**
     * Gets the padding value in pixels for start and end of the timeline.
     *
     * @return the padding in pixels
     */
    public static int getPaddingPx() {
        return paddingPx.get();
    }

    /**
     * Gets the starting X coordinate for timeline content, accounting for padding.
     *
     * @param recyclerView the RecyclerView containing the timeline
     * @return the starting X coordinate in pixels
     */
    public static int getContentStartX(@NonNull RecyclerView recyclerView) {
        return recyclerView.getLeft() + recyclerView.getPaddingLeft() + getPaddingPx();
    }

    /**
     * Gets the ending X coordinate for timeline content, accounting for padding.
     *
     * @param recyclerView the RecyclerView containing the timeline
     * @return the ending X coordinate in pixels
     */
    public static int getContentEndX(@NonNull RecyclerView recyclerView) {
        return (recyclerView.getRight()) - recyclerView.getPaddingRight() - getPaddingPx();
    }

    /**
     * Gets the segment width in pixels by dividing the content width by the visible second count.
     *
     * @param recyclerView the RecyclerView.
     * @return the segment width in pixels, or 0 when no second is visible.
     */
    public static int getSegmentWidthPx(@NonNull RecyclerView recyclerView) {
        int secondCount = getVisibleSecondCount(recyclerView);
        // Integer division drops leftover pixels: 1000 px over 3 seconds gives 333.
        int contentWidth = secondCount > 0 ? getContentWidthPx(recyclerView) / secondCount : 0;
        return contentWidth;
    }

    /**
     * Gets the maximum allowed segment count.
     * @return the maximum segment count.
     */
    public static int getMaxSegmentCount() {
        return MAX_SEGMENT_COUNT;
    }

    /**
     * Gets the total duration in milliseconds from the adapter.
     * 
     * @param recyclerView the RecyclerView containing the timeline
     * @return the total duration in milliseconds, or 0 if the adapter is missing
     */
    public static long getTotalDurationMs(@NonNull RecyclerView recyclerView) {
        FrameThumbnailAdapter adapter = TaskExecutor.castIfInstance(recyclerView.getAdapter(), FrameThumbnailAdapter.class);
        // Returns 0 when the adapter is not a FrameThumbnailAdapter.
        return (Long) TaskExecutor.mapOrDefault(adapter, new SelectedMapper(26), 0L);
    }

    /**
     * Gets the visible second count for display as segments.
     * The count is clamped to MAX_SEGMENT_COUNT.
     * 
     * @param recyclerView the RecyclerView containing the timeline
     * @return the number of segments to display (0-MAX_SEGMENT_COUNT)
     */
    public static int getVisibleSecondCount(@NonNull RecyclerView recyclerView) {
        long totalDurationMs = getTotalDurationMs(recyclerView);
        // The count is in whole seconds, truncated and capped at MAX_SEGMENT_COUNT. 9999 ms gives
        // 9, and anything under 1000 ms gives 0.
        return (int) Math.min(totalDurationMs / MILLIS_PER_SECOND, getMaxSegmentCount());
    }

    /**
     * Gets the total available width for timeline content, accounting for padding.
     * 
     * @param recyclerView the RecyclerView containing the timeline
     * @return the available width in pixels
     */
    public static int getContentWidthPx(@NonNull RecyclerView recyclerView) {
        return getContentEndX(recyclerView) - getContentStartX(recyclerView);
    }

    private static Long readAdapterStartMs(FrameThumbnailAdapter adapter) {
        // adapter must be non-null, and the result may be null.
        return (Long) TaskExecutor.mapNullable(adapter.getMediaInfo(), new SelectedMapper(25));
    }

    private static Integer readBarWidthPx() {
        return ViewUtils.dpToPx(24);
    }

    private static Integer readTrackHeightPx() {
        return ResourceUtils.getDimensionPixelSize(R.dimen.timeline_track_height);
    }

    /**
     * Converts time to x-position in the timeline.
     * The time is scaled to fit the content area between padding.
     * 
     * @param recyclerView the RecyclerView containing the timeline
     * @param timeMs the time in milliseconds
     * @return the x-position in pixels
     */
    public static float timeToX(@NonNull RecyclerView recyclerView, long timeMs) {
        int contentWidth = getContentWidthPx(recyclerView);
        long totalDuration = getTotalDurationMs(recyclerView);
        // The result is offset by getPaddingPx only, not by the view's left edge or left padding
        // used in getContentStartX. A total duration of 0 yields Infinity or NaN from the float
        // division.
        return (((float) contentWidth) * timeMs) / totalDuration + getPaddingPx();
    }

    /**
     * Converts x-position to time in the timeline.
     * The position is interpolated within the content area between padding.
     * 
     * @param recyclerView the RecyclerView containing the timeline
     * @param xPx the x-position in pixels
     * @return the time in milliseconds
     */
    public static long xToTime(@NonNull RecyclerView recyclerView, float xPx) {
        int contentWidth = getContentWidthPx(recyclerView);
        long totalDuration = getTotalDurationMs(recyclerView);
        float xOffsetPx = xPx - getPaddingPx();
        // Offsets left of the padding clamp to time 0, and there is no upper clamp. Example:
        // duration 10000, content 1000, padding 24 and x 524 give 5000.
        return (long) ((totalDuration / (float) contentWidth) * (xOffsetPx < 0 ? 0 : xOffsetPx));
    }
}
