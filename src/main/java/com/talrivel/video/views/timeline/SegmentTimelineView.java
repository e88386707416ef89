package com.talrivel.video.views.timeline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Range;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.fragments.selected.SelectedMapper;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.talrivel.video.views.adapters.DefaultThumbnailAdapter;
import com.talrivel.video.views.adapters.FrameThumbnailAdapter;
import com.utils.CollectionUtils;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.util.Collection;
import java.util.List;

/**
 * Timeline decoration that shows a centered selection window over the frame thumbnails,
 * a dashed line at the selected time and brackets for highlighted time ranges.
 */
public class SegmentTimelineView
        extends HighlightTimelineDecoration
        implements TimelineLabelRenderer.TimelineSource, TimelineSource {

    public static final int DEFAULT_MARGIN_SCALE = 3;
    public static final long SNAP_THRESHOLD_MS = 100L;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint();
    private final Paint linePaint2 = new Paint();
    private final Drawable handleDrawable;
    
    private final int strokeWidth;
    private final int cornerRadius;
    private final int handleHeight;
    private final int handleWidth;
    private final int lineThickness;
    private final int rangeLabelOffset;
    private final int rangeMarkerOffset;
    private final int indicatorHalfHeight;
    private final int handleSpacing;
    private final int handleIntrinsicHeight;
    private long anchorTimeMs = -1;
    private int adapterPosition = -1;
    private long selectedTimeMs = -1;
    private long timelineScale = -1;
    private long zoomWindowMs = -1;
    private long segmentEndMs = -1;
    private long segmentStartMs;
    @Nullable
    private List<Range<Long>> highlightRanges;

    /**
     * Constructor for SegmentTimelineView.
     *
     * @param mediaFile the media file to display
     */
    public SegmentTimelineView(@Nullable MediaFile mediaFile) {
        super(mediaFile, true);
        strokeWidth = ResourceUtils.getDimensionPixelSize(R.dimen.placeholder_stroke_width);
        cornerRadius = ResourceUtils.getDimensionPixelSize(R.dimen.placeholder_corner_radius);
        int borderColor = ResourceUtils.getResources().getColor(R.color.selection_border);
        int fillColor = ResourceUtils.getResources().getColor(R.color.selection_fill);
        int highlightColor = ResourceUtils.getResources().getColor(R.color.segment_highlight_line);

        handleHeight = ResourceUtils.getDimensionPixelSize(R.dimen.selection_handle_height);
        lineThickness = ResourceUtils.getDimensionPixelSize(R.dimen.bracket_line_thickness);
        rangeLabelOffset = ResourceUtils.getDimensionPixelSize(R.dimen.handle_label_offset);
        rangeMarkerOffset = ResourceUtils.getDimensionPixelSize(R.dimen.handle_arrow_offset);
        // This is half the handle plus half the border stroke, so the stroke drawn centred on the
        // edge stays inside the band. Example: handle 40 and stroke 4 give 22; integer division
        // drops an odd pixel.
        indicatorHalfHeight = (handleHeight + strokeWidth) / 2;
        // This is the half-width of the selection window; multiplying before dividing keeps
        // precision. Example: handle 40 gives 60, a window 120 px wide.
        handleSpacing = handleHeight * DEFAULT_MARGIN_SCALE / 2;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(borderColor);

        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(fillColor);
        linePaint2.setAntiAlias(true);
        linePaint2.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint2.setColor(highlightColor);

        handleDrawable = ViewUtils.getDrawable(R.drawable.empty_circle_in_rectangle);
        handleWidth = handleDrawable.getIntrinsicWidth();
        handleIntrinsicHeight = handleDrawable.getIntrinsicHeight();
    }

    /**
     * Returns true when the time lies more than {@link #SNAP_THRESHOLD_MS} before (or after) the selected time.
     */
    public boolean isClearOfSelection(boolean before, Long time) {
        // The comparison is strict, so a time exactly SNAP_THRESHOLD_MS from the selection is
        // dropped. A null element throws on unboxing.
        return before ? time.longValue() < selectedTimeMs - SNAP_THRESHOLD_MS : time.longValue() > selectedTimeMs + SNAP_THRESHOLD_MS;
    }

    public static boolean checkHolderContainsX(int x, RecyclerView.ViewHolder holder) {
        // The check is inclusive on both sides, so an x on a shared edge matches two neighbouring
        // holders.
        return holder.itemView.getLeft() <= x && x <= holder.itemView.getRight();
    }

    /**
     * Returns the width of the selection window stroke in pixels.
     */
    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Returns the half-width of the selection window in pixels.
     */
    public int getHandleSpacing() {
        return handleSpacing;
    }

    /**
     * Converts a time value to an x-coordinate inside the selection window.
     *
     * @param time a time value in milliseconds relative to the segment start
     * @param centerX the x-position of the selection window center
     * @return the x-position in pixels, at most the right edge of the selection window
     */
    protected int timeToX(long time, int centerX) {
        int spacing = handleSpacing;
        // Time 0 maps to the window's left edge and the full segment length to its right edge;
        // only the right side is clamped. Example: spacing 60, segment 0..5000 and time 2500 give
        // centerX. The caller checks segmentEndMs > segmentStartMs first, since equal bounds would
        // divide by zero.
        return Math.min(centerX - spacing + (int) (spacing * 2 * time / (segmentEndMs - segmentStartMs)), centerX + spacing);
    }

    /**
     * Draw a dashed line overlay on the specified canvas.
     *
     * @param canvas                Active Canvas surface.
     * @param recyclerView          Reference to owner RecyclerView instance.
     * @param centerX               The center-X position of the dashed line.
     * @param lineTopY                The y-position of the upper end.
     * @param bottomY                The y-position of the lower end.
     */
    @Override
    protected void drawDashedLine(@NonNull Canvas canvas, RecyclerView recyclerView, int centerX, int lineTopY, int bottomY) {
        // No-op: Segment timeline draws its own vertical center strokes.
    }

    /**
     * Returns the height ratio of this decoration.
     *
     * @return the height ratio.
     */
    @Override
    protected float getHeightRatio() {
        return 0.25f;
    }

    /**
     * Returns the largest frame time when findMaxNearest is true, otherwise the smallest,
     * among the frame times that are clear of the selected time.
     *
     * @param recyclerView reference to owner RecyclerView instance.
     * @param xPosition the horizontal offset within the view.
     * @param findMaxNearest if true, returns the largest time; if false, the smallest.
     * @return the matched frame time or null when no frames are known.
     */
    @Override
    protected Long findNearestFrame(@NonNull RecyclerView recyclerView, int xPosition, boolean findMaxNearest) {
        // The filtered set can be empty even when frames are known.
        if (frameBoundsByTime.size() > 0) {
            if (findMaxNearest) {
                return CollectionUtils.maxOf(getFrameTimes(findMaxNearest), new TimelineComparator(25));
            } else {
                return CollectionUtils.minOf(getFrameTimes(findMaxNearest), new TimelineComparator(26));
            }
        }
        return null;
    }

    /**
     * Returns the base frame times; when a time is selected, only those more than
     * {@link #SNAP_THRESHOLD_MS} before (findMaxTime) or after the selected time are kept.
     *
     * @param findMaxTime if true, keeps times before the selected time; otherwise times after it.
     * @return the frame times.
     */
    @Override
    protected Collection<Long> getFrameTimes(boolean findMaxTime) {
        Collection<Long> allTimes = super.getFrameTimes(findMaxTime);

        // keep only frame times clear of the selected time
        return selectedTimeMs > -1
                ? CollectionUtils.filter(allTimes, time -> isClearOfSelection(findMaxTime, time))
                : allTimes;
    }

    /**
     * Returns the cached adapter position of the selected frame, or the default offset when none is cached.
     *
     * @param recyclerView reference to owner RecyclerView instance.
     * @return the offset index of the frame viewHolder to read.
     */
    @Override
    protected int getViewOffset(@NonNull RecyclerView recyclerView) {
        // -1 means nothing is cached. The cache is filled in drawSelectedFrame and cleared
        // whenever the anchor changes.
        return adapterPosition == -1 ? super.getViewOffset(recyclerView) : adapterPosition;
    }

    /**
     * Returns the start time of the current segment.
     *
     * @return the start time in milliseconds
     */
    @Override
    public long getStartTime() {
        return segmentStartMs;
    }

    /**
     * Returns the selected time.
     *
     * @return the selected time in milliseconds, or -1 if not set
     */
    @Override
    public long getEndTime() {
        // This returns the selected time, not the segment end. TimelineScrubController compares it
        // on every scroll.
        return selectedTimeMs;
    }

    /**
     * Configures highlights for the segment preview.
     *
     * @param mediaFile the media file to highlight
     * @param ranges a list of ranges to highlight
     */
    @Override
    public void setHighlights(@Nullable MediaFile mediaFile, @Nullable List<Range<Long>> ranges) {
        setMediaFile(mediaFile);
        this.highlightRanges = ranges;
    }
    
    /**
     * Sets the anchor time and resets the selection when it changed.
     *
     * @param timeMs the time in milliseconds
     * @return true if the anchor time changed, false if it is the same
     */
    @Override
    public boolean isHighlighted(long timeMs) {
        // This call writes state. A new anchor clears the selected time and the cached adapter
        // position. The next updateSegmentBounds then rebuilds the selection from the anchor, and
        // the next draw resolves the position again.
        if (anchorTimeMs != timeMs) {
            anchorTimeMs = timeMs;
            selectedTimeMs = -1;
            adapterPosition = -1;
            return true;
        }
        return false;
    }

    /**
     * Sets the anchor time and the timeline scale and resets the selection when either changed.
     *
     * @param timeMs the anchor time in milliseconds
     * @param durationMs the timeline scale in milliseconds
     * @return true if a value changed, false if both are the same
     */
    @Override
    public boolean isRangeHighlighted(long timeMs, long durationMs) {
        // The anchor and the scale must both match to count as unchanged. Any change clears the
        // selection, as isHighlighted does.
        if (anchorTimeMs == timeMs && timelineScale == durationMs) {
            return false;
        }
        anchorTimeMs = timeMs;
        timelineScale = durationMs;
        selectedTimeMs = -1;
        adapterPosition = -1;
        return true;
    }

    /**
     * Returns the smaller of the anchor time and the maximum selectable time.
     * @return the maximum time.
     */
    @Override
    public long getMaxTime() {
        // With no anchor (-1) this returns -1.
        return Math.min(getAnchorTime(), getMaxSelectableTime());
    }
    
    /**
     * Returns the end time of the current segment.
     * 
     * @return the segment end time in milliseconds
     */
    @Override
    public long getMinTime() {
        // This is the segment end, which is -1 until updateSegmentBounds first runs.
        return segmentEndMs;
    }
    
    /**
     * Returns the height of the selection handle.
     *
     * @return the height in pixels.
     */
    @Override
    public int getItemHeight() {
        return handleHeight;
    }
    
    /**
     * Converts the center x-coordinate to a time value using the adapter's frame data.
     * 
     * @param recyclerView the RecyclerView containing this view
     * @param adapter the FrameThumbnailAdapter providing frame data
     * @return the time in milliseconds at the center, or -1 if no item is under it
     */
    protected long computeTimeAtView(@NonNull RecyclerView recyclerView, @NonNull FrameThumbnailAdapter adapter) {
        int xPosition = getCenterX(recyclerView);
        RecyclerView.ViewHolder holder = CollectionUtils.findLastMatch(DragAnimationUtils.getViewHolders(recyclerView),
                viewHolder -> checkHolderContainsX(xPosition, viewHolder));
        if (holder == null) {
            return -1;
        }
        int left = holder.itemView.getLeft();
        int right = holder.itemView.getRight();
        int adapterPos = holder.getAdapterPosition();
        long frameInterval = adapter.getFrameInterval();
        long frameStartMs = adapter.getFrameInterval() * adapterPos;
        // This is the frame start plus the fraction of one interval that x covers inside the item.
        // Example: interval 1000, position 3, item 300..400 and x 350 give 3000 + 500 = 3500. A
        // zero-width item yields 0/0f, which is NaN and casts to 0, so the frame start is
        // returned.
        return frameStartMs + (long) (frameInterval * (xPosition - left) / (float) (right - left));
    }

    /**
     * Recomputes the segment window around the time at the center of the view and
     * keeps the selected time inside it.
     *
     * @param recyclerView the RecyclerView containing this view
     */
    public void updateSegmentBounds(@NonNull RecyclerView recyclerView) {
        // Until an anchor is set and the scale is positive, the bounds stay as they are. At first
        // that is start 0 and end -1.
        if (anchorTimeMs >= 0 && timelineScale > 0) {
            FrameThumbnailAdapter adapter = TaskExecutor.castIfInstance(recyclerView.getAdapter(), FrameThumbnailAdapter.class);
            if (adapter != null && adapter.getFrameInterval() > 0) {
                long centerTime = computeTimeAtView(recyclerView, adapter);
                if (centerTime < 0) {
                    return;
                }
                long oldStartTimeMs = segmentStartMs;
                long oldEndTimeMs = segmentEndMs;
                // Example: a speed rate of 2.0 and a scale of 5000 give a 10000 ms window.
                zoomWindowMs = (long) (adapter.getSpeedRate() * timelineScale);
                // The start is floored at 0 but the end is not capped, so the window always keeps
                // its full length. Example: a centre time of 3000 and a 10000 ms window give
                // 0..10000.
                segmentStartMs = Math.max(0, centerTime - zoomWindowMs / 2);
                segmentEndMs = zoomWindowMs + segmentStartMs;
                // Only a selection above 0 is kept. A selection of exactly 0 is treated like an
                // unset one (-1) and is rebuilt from the anchor in the else branch.
                if (selectedTimeMs > 0) {
                    // The edge checks run before the clamps. A selection sitting on an old window
                    // edge then follows that edge, even when it would still fit inside the new
                    // window.
                    if (selectedTimeMs == oldStartTimeMs) {
                        selectedTimeMs = segmentStartMs;
                    }
                    else if (selectedTimeMs == oldEndTimeMs) {
                        selectedTimeMs = segmentEndMs;
                    }
                    else if (selectedTimeMs < segmentStartMs) {
                        selectedTimeMs = segmentStartMs;
                    }
                    else if (selectedTimeMs > segmentEndMs) {
                        selectedTimeMs = segmentEndMs;
                    }
                    // Re-derives the anchor so that selectedTimeMs == segmentStartMs +
                    // anchorTimeMs holds again after the window moved.
                    anchorTimeMs = selectedTimeMs - segmentStartMs;
                }
                else {
                    // Example: a segment start of 2000 and an anchor of 1500 give a selected time
                    // of 3500.
                    selectedTimeMs = segmentStartMs + anchorTimeMs;
                }
            }
        }
    }

    /**
     * Pads the first and last items so they can scroll up to the selection window in the center.
     *
     * @param rect    an in-out Rect; the result of this call is assigned to this parameter.
     * @param view    the inflated view
     * @param parent  the {@link RecyclerView} container parent
     * @param state   the RecyclerView.State
     */
    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null) {
            return; // early call - not ready for use
        }
        else if (parent.getHeight() == 0 || parent.getWidth() == 0) {
            return; // not laid out yet
        }

        int height = parent.getHeight();
        int width = parent.getWidth();
        int pos = parent.getChildAdapterPosition(view);
        int childCount = parent.getAdapter().getItemCount();
        // With a single item both flags are true. space then holds the left value and is applied
        // on both sides.
        boolean isFirst = pos == 0;
        boolean isLast = pos == childCount - 1;
        int y0 = parent.getHeight() - parent.getPaddingBottom();
        int y1 = parent.getPaddingTop();
        int centerX = width / 2;
        // Uses the same centre formula as the drawing code, so offsets and drawn bands line up.
        // Example: height 200, no padding and topOffset 20 give 110.
        int centerY = (y0 + y1 + topOffset) / 2;
        int halfHeight = handleHeight / 2;
        int top = centerY - halfHeight;
        int bottom = centerY + halfHeight;
        int space = 0;

        // Pad the first item on the left and the last item on the right
        if (isFirst) {
            // This is the distance from the left edge to the window's left edge, so the first
            // frame can reach the window. Example: width 1080 and spacing 60 give 480.
            space = centerX - handleSpacing;
        }
        else if (isLast) {
            // Mirror for the last item: the distance from the window's right edge to the view's
            // right edge.
            space = width - (centerX + handleSpacing);
        }
        rect.set(isFirst ? space : 0, top, isLast ? space : 0, bottom);
    }

    /**
     * Draw the vertical dashed line at the position of currently selected frame time.
     *
     * @param canvas reference the current Canvas
     * @param recyclerView reference to owner RecyclerView instance.
     * @param left    the x-position of the selection window center
     * @param top     the top edge of the dashed line
     * @param bottom  the y-position of the bottom of the dashed line
     */
    protected void drawSelectedFrame(Canvas canvas, RecyclerView recyclerView, int left, int top, int bottom) {
        long currentTime = anchorTimeMs;
        DefaultThumbnailAdapter adapter = TaskExecutor.castIfInstance(recyclerView.getAdapter(), DefaultThumbnailAdapter.class);
        if (currentTime != -1 && adapter != null && adapter.hasFrameInterval() && segmentEndMs > segmentStartMs) {
            // anchorTimeMs is relative to the segment start, which is the form timeToX expects.
            int x = timeToX(currentTime, left);
            // Caches the adapter position for getViewOffset. The line is drawn only when the
            // cached value is not -1.
            adapterPosition = (Integer) TaskExecutor.mapOrDefault(findRectNearX(x), new SelectedMapper(24), x);
            if (adapterPosition != -1) {
                super.drawDashedLine(canvas, recyclerView, x, top, bottom);
            }
        }
    }

    /**
     * Updates the segment bounds, then draws the selected time line and the highlighted ranges.
     *
     * @param canvas         Active Canvas surface.
     * @param recyclerView    Reference to owner RecyclerView instance.
     * @param state          the RecyclerView.State
     */
    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {

        super.onDraw(canvas, recyclerView, state);
        
        // This runs after super.onDraw and before both drawing steps, so the selected line and the
        // ranges use this frame's window.
        updateSegmentBounds(recyclerView);
        
        // Draw selected time indicator
        if (anchorTimeMs > -1) {
            Rect bounds = getLineBounds(recyclerView);
            drawSelectedFrame(canvas, recyclerView, bounds.left, bounds.top, bounds.bottom);
        }

        if (segmentStartMs > -1 && !CollectionUtils.isEmpty(highlightRanges) ) {
            drawHighlightRanges(canvas, recyclerView, highlightRanges);
        }
    }

    /**
     * Draws the range bracket line with rounded end caps.
     *
     * @param canvas the canvas to draw on.
     * @param startX the x-position where the bracket line begins
     * @param endX the x-position where the bracket line ends
     * @param lineY the y-position of the bracket line (horizontal center)
     */
    protected void drawRangeBracket(@NonNull Canvas canvas, int startX, int endX, int lineY) {
        Path bezierPath = new Path();
        // The line is inset by 1.5 thicknesses at each end, which is the centre of each cap arc,
        // so the caps round off the ends. Example: a thickness of 4 starts the line at startX + 6.
        bezierPath.moveTo(startX + lineThickness + lineThickness / 2f, lineY);
        bezierPath.lineTo(endX - lineThickness - lineThickness / 2f, lineY);

        // The paint is shared. Its stroke width is set to the line thickness here and dropped to 1
        // for the caps, so each call must set it again before drawing the line.
        linePaint2.setStrokeWidth(lineThickness);
        canvas.drawPath(bezierPath, linePaint2);

        // End Caps
        linePaint2.setStrokeWidth(1.0f);

        // Arc segments
        canvas.drawArc(startX, lineY - lineThickness / 2f, startX + 3 * lineThickness, lineY + lineThickness / 2f,
                90, 180, true, linePaint2);
        
        // Each cap is half an ellipse, 3 thicknesses wide and one thick, filled from its centre.
        // The left cap sweeps 90 to 270 degrees and this one 270 to 450.
        canvas.drawArc(endX - 3 * lineThickness, lineY - lineThickness / 2f, endX, lineY + lineThickness / 2f,
                270, 180, true, linePaint2);
    }

    /**
     * Draws a bracket and a handle below the selection window for each range that is
     * at least partly in the visible time span.
     *
     * @param canvas the canvas to draw on
     * @param recyclerView the RecyclerView
     * @param ranges the list of ranges to highlight
     */
    protected void drawHighlightRanges(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull List<Range<Long>> ranges) {
        int width = recyclerView.getWidth();
        FrameThumbnailAdapter adapter = TaskExecutor.castIfInstance(recyclerView.getAdapter(), FrameThumbnailAdapter.class);
        if (adapter != null && adapter.getFrameInterval() > 0 && zoomWindowMs > 0) {
            long currentTime = computeTimeAtView(recyclerView, adapter);
            if (currentTime < 0) {
                return;
            }
            int bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
            int y1 = recyclerView.getPaddingTop();
            int centerY = (bottom + y1 + topOffset) / 2;
            // The bracket sits below the selection window. It is offset by the indicator
            // half-height, the border stroke, one line thickness and the label offset.
            int y = centerY + indicatorHalfHeight + strokeWidth + lineThickness + rangeLabelOffset;
            // This is the time spanned by the whole view width, since the zoom window covers 2 *
            // handleSpacing pixels. Example: a 10000 ms window, width 1080 and spacing 60 give
            // 90000 ms.
            long timelineDuration = (long) (zoomWindowMs * width / (float) (2 * handleSpacing));
            long halfTime = timelineDuration / 2;
            long windowStart = currentTime - halfTime;
            long windowEnd = currentTime + halfTime;
            Range<Long> viewTimeRange = new Range<>(windowStart, windowEnd);
            // Draw each visible range
            for (Range<Long> range : ranges) {
                // only draw when it is in view's time range bounds.
                if (range.getUpper() < viewTimeRange.getLower() || range.getLower() > viewTimeRange.getUpper()) {
                    continue;
                }
                long startTime = range.getLower();
                long endTime = range.getUpper();
                
                // Map time to x-position using the visible time span
                int startX = (int) (width * (startTime - windowStart) / (float) timelineDuration);
                int endX = (int) (width * (endTime - windowStart) / (float) timelineDuration);
                
                // Draw the range bracket (line with end markers)
                drawRangeBracket(canvas, startX, endX, y);
                // The handle's top-left corner is placed at startX, so it hangs to the right of
                // the range start rather than being centred on it.
                drawHandle(canvas, startX, rangeMarkerOffset + y);
            }
        }
    }

    /**
     * Draws the shaded areas beside the selection window and the selection window frame.
     *
     * @param canvas       Active Canvas instance.
     * @param parent       Reference to owner RecyclerView instance.
     * @param state        The current {@link RecyclerView.State}.
     */
    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        RecyclerView.ViewHolder vh0 = DragAnimationUtils.getFirstViewHolder(parent);
        RecyclerView.ViewHolder vh1 = DragAnimationUtils.getLastViewHolder(parent);
        if (vh0 == null || vh1 == null) {
            return;
        }
        // Determine order
        boolean isFirstLeftOfLast = vh0.itemView.getLeft() < vh1.itemView.getLeft();
        RecyclerView.ViewHolder leftVH = isFirstLeftOfLast ? vh0 : vh1;  // The view to the left
        RecyclerView.ViewHolder rightVH = isFirstLeftOfLast ? vh1 : vh0; // The view to the right
        int startX = leftVH.itemView.getLeft();
        int endX = rightVH.itemView.getRight();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int y1 = parent.getPaddingTop();
        int width = parent.getWidth();
        int centerX = width / 2;
        int centerY = (bottom + y1 + topOffset) / 2;
        int top = centerY - indicatorHalfHeight;
        bottom = centerY + indicatorHalfHeight;

        // draw left and right highlights from edge to center stroke
        canvas.drawRect(startX, top, centerX - handleSpacing - strokeWidth / 2f, bottom, fillPaint);
        canvas.drawRect(centerX + handleSpacing + strokeWidth / 2f, top, endX, bottom, fillPaint);

        // draw center stroke
        canvas.drawRoundRect(
                centerX - handleSpacing - strokeWidth / 2f, top,
                centerX + handleSpacing + strokeWidth / 2f, bottom,
                cornerRadius, cornerRadius,
                borderPaint);
    }

    /**
     * Draws the handle drawable.
     *
     * @param canvas the canvas to draw on
     * @param x the screen x-position for the handle.
     * @param y the screen y-position for the handle.
     */
    private void drawHandle(@NonNull Canvas canvas, int x, int y) {
        handleDrawable.setBounds(x, y, x + handleWidth, y + handleIntrinsicHeight);
        handleDrawable.draw(canvas);
    }

    /**
     * Returns the maximum selectable time the user is allowed to set as the preview start time.
     *
     * @return the highest selectable time in milliseconds
     */
    public long getMaxSelectableTime() {
        // This is the window length minus the snap threshold, relative to the segment start.
        // Example: a 10000 ms window gives 9900. Before the first bounds update the result is -1 -
        // 0 - 100 = -101.
        return getMinTime() - getStartTime() - SNAP_THRESHOLD_MS;
    }

    /**
     * provides the fixed time anchor.
     *
     * @return the anchor time.
     */
    public long getAnchorTime() {
        return anchorTimeMs;
    }
}
