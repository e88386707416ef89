package com.talrivel.video.views.timeline;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.talrivel.video.views.adapters.DefaultThumbnailAdapter;
import com.utils.executor.TaskExecutor;

/**
 * Controller for scrubbing through the {@link SegmentTimelineView}.
 */
public class TimelineScrubController {

    @NonNull
    private final RecyclerView recyclerView;
    @NonNull
    private final com.talrivel.video.recyclerview.RecyclerItemTouchListener dragHelper;
    @NonNull
    private final SegmentTimelineView segmentView;
    private long lastPositionMs = -1;
    /**
     * Both listeners are dereferenced without a null check, so they must be set before the first
     * touch or scroll.
     */
    @NonNull
    private RangeListener rangeListener;
    @NonNull
    private PositionListener positionListener;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // report the maximum time when the selected time changed since the last scroll
            if (lastPositionMs > -1 && lastPositionMs != segmentView.getEndTime()) {
                positionListener.onPositionChanged(segmentView.getMaxTime());
            }
            lastPositionMs = segmentView.getEndTime();
        }
    };

    /**
     * Constructor.
     * @param recyclerView the {@link RecyclerView} showing the timeline.
     * @param timelineView the {@link SegmentTimelineView} decorating the RecyclerView.
     */
    public TimelineScrubController(@NonNull RecyclerView recyclerView, @NonNull SegmentTimelineView timelineView) {
        this.recyclerView = recyclerView;
        this.segmentView = timelineView;

        dragHelper = new com.talrivel.video.recyclerview.RecyclerItemTouchListener(recyclerView)
                .setTouchListener((view, action, x, y) -> onDragScrub(view, action, x, y))
                .setTapListener((view, x, y) -> onDragRelease(view, x, y));

        recyclerView.addOnItemTouchListener(dragHelper);

        recyclerView.addOnScrollListener(scrollListener);

    }

    /**
     * Scrubs to a new position in response to drag input.
     * @param view the {@link View} associated with the event.
     * @param action the touch event value reported by the listener.
     * @param xpos the x-position of the touch
     * @param ypos the y-position of the touch
     */
    private void onDragScrub(View view, int action, float xpos, float ypos) {
        scrubToX((int) xpos);
    }

    /**
     * Jumps to a new position in response to a tap.
     * @param view the {@link View} associated with the event.
     * @param xpos the x-position of the tap
     * @param ypos the y-position of the tap
     */
    public static void dispatchDrag(TimelineScrubController controller, View view, float xpos, float ypos) {
        controller.onDragRelease(view, xpos, ypos);
    }

    private void onDragRelease(View view, float xpos, float ypos) {
        jumpToX((int) xpos);
    }

    private void applyAnimatedRange(long start, long end, long anchor) {
        rangeListener.onRangeChanged(start, end, anchor);
        // The listener is notified first, then the anchor is set. Setting the anchor clears the
        // selection, so the next draw rebuilds it from the new anchor.
        segmentView.isHighlighted(anchor);
        recyclerView.invalidate();
    }

    @NonNull
    public TimelineSource getTimelineView() {
        return segmentView;
    }

    /**
     * Removes the touch and scroll listeners from the RecyclerView.
     */
    public void detach() {
        recyclerView.removeOnItemTouchListener(dragHelper);
        recyclerView.removeOnScrollListener(scrollListener);
    }

    /**
     * Scrubs to a given position.
     * @param xPosition the x-position to scrub to.
     */
    protected void scrubToX(int xPosition) {
        DefaultThumbnailAdapter adapter = TaskExecutor.castIfInstance(recyclerView.getAdapter(), DefaultThumbnailAdapter.class);
        // Requires a non-empty window, so maxTimeDiff is positive.
        if (adapter != null && adapter.hasFrameInterval() && segmentView.getMinTime() > segmentView.getStartTime()) {
            int centerX = segmentView.getCenterX(recyclerView);
            int handleSpacing = segmentView.getHandleSpacing();
            int strokeWidth = segmentView.getStrokeWidth();
            // Both bounds are shifted left by the stroke width, and the span is 2 * handleSpacing.
            // Example: centre 540, spacing 60 and stroke 4 give 476..596.
            int minX = centerX - handleSpacing - strokeWidth;
            int maxX = centerX + handleSpacing - strokeWidth;
            if (minX <= xPosition && xPosition <= maxX) {
                long startTimeMs = segmentView.getStartTime();
                long maxTimeDiff = segmentView.getMinTime() - startTimeMs;
                int pixelDiff = xPosition - minX;
                // The mapping is linear within the window: with a 10000 ms window, x 536 gives
                // 5000.
                float relT = maxTimeDiff * pixelDiff / (float) (maxX - minX);
                // The cap keeps the anchor SNAP_THRESHOLD_MS below the window end. isHighlighted
                // receives the value floored at 0, while positionListener receives the value as
                // computed.
                long timeMs = Math.min((long) relT, segmentView.getMaxSelectableTime());
                // Redraws and notifies only when the anchor actually changed.
                if (segmentView.isHighlighted(timeMs >= 0 ? timeMs : 0)) {
                    recyclerView.invalidate();
                    positionListener.onPositionChanged(timeMs);
                }
            }
        }
    }

    /**
     * Jumps to a given position.
     * @param xPosition the x-position to set as the preview time.
     */
    protected void jumpToX(int xPosition) {
        long startTimeMs = segmentView.getStartTime();
        long minTimeMs = segmentView.getMinTime();
        long targetTimeMs = segmentView.getSnappedTime(recyclerView, xPosition);
        // A negative snapped time falls back to the raw time at x.
        if (targetTimeMs < 0) {
            targetTimeMs = segmentView.getTimeAtX(xPosition);
        }
        if (targetTimeMs > -1) {
            // Both ends are inclusive, and the anchor is passed relative to the window start.
            if (startTimeMs <= targetTimeMs && targetTimeMs <= minTimeMs) {
                if (segmentView.isHighlighted(targetTimeMs - startTimeMs)) {
                    recyclerView.invalidate();
                    positionListener.onPositionChanged(targetTimeMs - startTimeMs);
                }
            }
            else {
                // jumping outside the time range of the current window computes a new
                // window around the target time and scrolls to it
                MediaFile mediaFile = segmentView.getMediaFile();
                if (mediaFile != null) {
                    long startTickMs = mediaFile.getMetaData().getDurationMs();
                    if (startTickMs > 0) {
                        // The current window length is kept as the new window length.
                        long targetMinTimeMs = minTimeMs - startTimeMs;
                        // center the new time inside the current Selection window
                        long halfWindowMs;
                        // startTickMs starts as the media duration and is reused as the new window
                        // length. halfWindowMs ends up holding the new window's centre. When the
                        // current window is at least the media length, the whole media is used: a
                        // duration of 8000 gives centre 4000 and span 0..8000.
                        if (targetMinTimeMs >= startTickMs) {
                            halfWindowMs = startTickMs / 2;
                        }
                        else {
                            halfWindowMs = targetMinTimeMs / 2;
                            // Near the start, the centre stays at half the window, so the span
                            // starts at 0. Example: window 10000 and target 3000 give 0..10000.
                            if (targetTimeMs - halfWindowMs < 0) {
                                // window at the start of the media
                                startTickMs = targetMinTimeMs;
                            }
                            else if (targetTimeMs + halfWindowMs > startTickMs) {
                                // window at the end of the media
                                halfWindowMs = startTickMs - halfWindowMs;
                                startTickMs = targetMinTimeMs;
                            }
                            else {
                                startTickMs = targetMinTimeMs;
                                // Otherwise the span is centred on the target.
                                halfWindowMs = targetTimeMs;
                            }
                        }
                        long spanStartTimeMs = halfWindowMs - startTickMs / 2;
                        long endBarTimeMs = halfWindowMs + startTickMs / 2;
                        Rect bounds = segmentView.getRectForTime(targetTimeMs);
                        // A null rect for the target time ends the jump with no change.
                        if (bounds != null) {
                            // Scrolls by the distance from the target frame's centre to the view
                            // centre over 200 ms. The range update is handed to the scroll call as
                            // a callback.
                            int centerX = bounds.centerX();
                            int xPos = segmentView.getCenterX(recyclerView);
                            // The new anchor is relative to the new span start.
                            long targetAnchorTimeMs = targetTimeMs - spanStartTimeMs;
                            // scroll the target frame to the center, then apply the new range
                            DragAnimationUtils.smoothScrollBy(recyclerView, centerX - xPos, 200L,
                                    () -> applyAnimatedRange(spanStartTimeMs, endBarTimeMs, targetAnchorTimeMs));
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the listener to be notified when the selector range changes.
     *
     * @param listener the {@link RangeListener}.
     */
    public void setRangeListener(@NonNull RangeListener listener) {
        this.rangeListener = listener;
    }

    /**
     * Sets the listener to be notified when the selector position changes.
     *
     * @param positionListener the {@link PositionListener}.
     */
    public void setPositionListener(@NonNull PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Listener for observing changes to the range markers when the preview range changes
     */
    public interface RangeListener {

        /**
         * Called when the preview range changes.
         *
         * @param startTimeMs the new start time in milliseconds.
         * @param endTimeMs   the new end time in milliseconds.
         * @param anchorTimeMs the new anchor time relative to the start time.
         */
        void onRangeChanged(long startTimeMs, long endTimeMs, long anchorTimeMs);
    }

    /**
     * Listener for observing changes to when the preview position changes.
     */
    public interface PositionListener {

        /**
         * Called when the preview position changes.
         *
         * @param timeMs the new position in milliseconds.
         */
        void onPositionChanged(long timeMs);
    }
}
