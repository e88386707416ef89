/*
 * Draws a timeline over a RecyclerView of frame thumbnails: time labels through a
 * TimelineLabelRenderer, plus circles, icons and start/end handles for the highlight times in the
 * media file's AddInfo. Each onDraw first calls updateFrameBounds, which rebuilds the shared state
 * from the current child positions: the two frame maps, startMs/endMs and both handle rectangles.
 * onDrawOver then draws from that state. getSnappedTime, findNearestFrame and getTimeAtX read the
 * same state, so they reflect the last drawn layout. Pixels and milliseconds convert at gapPx
 * pixels per adapter frame interval.
 */
package com.talrivel.video.views.timeline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;


import com.talrivel.video.activities.filters.FunctionDispatcher;
import com.talrivel.video.activities.selected.MediaTask;
import com.talrivel.video.db.entyties.AddInfo;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.talrivel.video.utils.MultiFunctionAdapter;
import com.talrivel.video.views.adapters.FrameThumbnailAdapter;
import com.utils.CollectionUtils;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates a decorator which displays time labels below thumbnail images in the timeline, and allows highlighting of media frames.
 */
public class HighlightTimelineDecoration extends TimelineItemDecoration implements TimelineLabelRenderer.TimelineHost
{
	/**
	 * Marker for startMs/endMs when no layout was computed; drawSelection hides both handles while
	 * either bound equals it.
	 */
	private final long   unsetTime = -1;
	/**
	 * Milliseconds at the left padding edge and at the right content edge, derived in
	 * updateFrameBounds and reset to unsetTime at the start of each pass.
	 */
	protected long       startMs;
	protected long       endMs;
	/**
	 * Emptied whenever a handle is not drawn, which makes isOnStartHandle/isOnEndHandle return
	 * false until the next draw.
	 */
	private   final Rect startHandleBounds = new Rect();
	private   final Rect endHandleBounds   = new Rect();

	private final int        gapPx                  ;
	/** Frame items lie edge to edge: their layouts set no start margin. */
	private final int        labelMarginStartPx = 0;
	    private final int        circleRadius           ;
	    private final Paint      circlePaint = new Paint();
	    private final Drawable   highlightIcon          ;
	    private final int        highlightIconHalfWidth ;
	    private final int        highlightIconHeight    ;
	    private final int        frameInset             ;
	    private final int        horizontalInset        ;
	    private final Drawable   startHandleIcon        ;
	    private final int        startHandleWidth       ;
	    private final int        startHandleHeight      ;
	    private final Drawable   endHandleIcon          ;
	    private final int        endHandleWidth         ;
	    private final int        endHandleHeight        ;

protected final           TimelineLabelRenderer       thumbnailStrip;
	/**
	 * frameBoundsByTime holds every highlight time, while frameTimeByBounds holds only frames
	 * whose center lies in the padded content width; Rect keys compare by value, so two frames
	 * with equal rects share one entry.
	 */
	@NonNull protected final Map<Rect, Long>                  frameTimeByBounds = new ConcurrentHashMap<>(8);
	@NonNull protected final Map<Long, Rect>                  frameBoundsByTime = new ConcurrentHashMap<>(8);
	/**
	 * Replacing it through setMediaFile takes effect at the next onDraw, when the maps are
	 * rebuilt.
	 */
	@Nullable protected       MediaFile                   mediaFile;

	//<editor-fold desc="Creation">
	/**
	 * Creates a time label decoration with default visual styling.
	 */
	public HighlightTimelineDecoration(@Nullable final MediaFile fi)
	{
		this(fi, false);
	}

	/**
	 * Creates a time label decoration with default visual styling.
	 */
	public HighlightTimelineDecoration(@Nullable final MediaFile fi, final boolean horizontalFlip)
	{
		super(horizontalFlip);
		mediaFile = fi;
		gapPx                  = ResourceUtils.getDimensionPixelSize(2131165607);
		circleRadius           = ResourceUtils.getDimensionPixelSize(2131165404) / 2;
		highlightIcon          = ViewUtils.getDrawable(2131231021);
		// Half width lets each icon be centered on its frame's x.
		highlightIconHalfWidth = highlightIcon.getIntrinsicWidth() / 2;
		highlightIconHeight    = highlightIcon.getIntrinsicHeight();
		frameInset             = ResourceUtils.getDimensionPixelSize(2131165402);
		horizontalInset        = ResourceUtils.getDimensionPixelSize(2131165405);

		startHandleIcon   = ViewUtils.getDrawable(2131231023);
		startHandleWidth  = startHandleIcon.getIntrinsicWidth();
		startHandleHeight = startHandleIcon.getIntrinsicHeight();
		endHandleIcon     = ViewUtils.getDrawable(2131231022);
		endHandleWidth    = endHandleIcon.getIntrinsicWidth();
		endHandleHeight   = endHandleIcon.getIntrinsicHeight();

		final int circleColor = ResourceUtils.getResources().getColor(2131099800);
		circlePaint.setStyle(Paint.Style.STROKE);
		// The later FILL call is the style in effect, so the circles are filled.
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(circleColor);

		// This decoration is passed to the renderer as its TimelineHost.
		thumbnailStrip = new TimelineLabelRenderer(this, true);
	}
	//</editor-fold>

	@Override
	protected int getStartOffset(@NonNull final RecyclerView parent, final RecyclerView.ViewHolder viewHolder)
	{
		// With a non-empty FrameThumbnailAdapter the base offset is shifted left by the adapter's
		// pixel offset for the holder's position; labelMarginStartPx is 0, so the element-count
		// term adds nothing (position 3 with toPixelOffset 120 gives -120).
		int additionalSpacing = 0;

		// TODO this is hard coded for frame thumbnail adapter
		FrameThumbnailAdapter adapter = TaskExecutor.castIfInstance(parent.getAdapter(), FrameThumbnailAdapter.class);
		if (adapter != null)
		{
			int numberOfItems = adapter.getItemCount();
			if (numberOfItems > 0) {
				int position = viewHolder.getLayoutPosition();
				int offsetOfLabelForPosition = adapter.toPixelOffset(position);
				int offsetByElementCount = position * labelMarginStartPx;
				additionalSpacing = -(offsetOfLabelForPosition + offsetByElementCount);
			}
		}

		return super.getStartOffset(parent, viewHolder) + additionalSpacing;
	}

	@Override
	protected float getHeightRatio()
	{
		return .5f;
	}

	@Override
	public int getScaledHeight(@NonNull RecyclerView parent)
	{
		// Extends the base height by half of topOffset.
		return super.getScaledHeight(parent) + this.topOffset / 2;
	}

	// The minimum spacing between labels.
	@Override
	protected int getMinSpacing()
	{
		return this.thumbnailStrip.getMinLabelSpacing();
	}

	@Override
	protected float getScale(@NonNull RecyclerView parent)
	{
		// Milliseconds per scaled frame, e.g. 10000 ms over 50 frames gives 200; it stays 0
		// without a non-empty adapter, which getSegmentWidth takes as keep the base width.
		float scale = 0.0f;

		// TODO this is hard coded for frame thumbnail adapter
		FrameThumbnailAdapter adapter = TaskExecutor.castIfInstance(parent.getAdapter(), FrameThumbnailAdapter.class);
		if (adapter != null)
		{
			int numberOfItems = adapter.getItemCount();
			if (numberOfItems > 0) {
				scale = adapter.getDurationMs() / (float) adapter.getScaledFrameCount();
			}
		}

		return scale;
	}

	@Override
	protected void onDrawPositions(@NonNull Canvas canvas, @NonNull RecyclerView recyclerview, List<Integer> labelPositions, int firstPosition, int lastPosition)
	{
		// Labels are drawn only when a positive top offset leaves room for them.
		if (this.topOffset > 0)
		{
			this.thumbnailStrip.drawLabels(canvas, recyclerview, labelPositions, firstPosition, lastPosition);
		}
	}

	/**
	 * Clearing first means that with no copy, no highlights, no FrameThumbnailAdapter or no
	 * visible holders, the maps stay empty, the times stay unset and no handles or highlights are
	 * drawn.
	 */
	protected void updateFrameBounds(RecyclerView parent)
	{
		// Clear out any previous state
		frameTimeByBounds.clear();
		frameBoundsByTime.clear();
		startMs   = unsetTime;
		endMs     = unsetTime;
		startHandleBounds.setEmpty();
		endHandleBounds.setEmpty();

		@Nullable final AddInfo copy = (mediaFile != null && mediaFile.getAddInfo() != null ? mediaFile.getAddInfo().getCopy() : null);
		if (copy != null && copy.getHighlights().size() != 0)
		{
			final FrameThumbnailAdapter adapter = TaskExecutor.castIfInstance(parent.getAdapter(), FrameThumbnailAdapter.class);
			// Returning here keeps the just-cleared state.
			if (adapter == null) return;
			final long   frameDuration   = adapter.getFrameInterval();
			// Pixels per millisecond, e.g. gapPx 40 over a 1000 ms interval gives 0.04.
			final double widthPerMsPixel = (double) gapPx / frameDuration;

			// Get first and last item VHs.
			RecyclerView.ViewHolder leftViewHolder  = DragAnimationUtils.getFirstViewHolder(parent);
			RecyclerView.ViewHolder rightViewHolder = DragAnimationUtils.getLastViewHolder(parent);
			if (leftViewHolder != null && rightViewHolder != null) {
				// Seeds the keys with the highlight entries through CollectionUtils.toMap; each
				// value is replaced with a computed rect in the loop below.
				frameBoundsByTime.putAll(CollectionUtils.toMap(copy.getHighlights(),
						new MultiFunctionAdapter(28), new MultiFunctionAdapter(29)));

				// With a single visible child, first and last are the same holder, the comparison
				// is false and the reversed branch runs; the swap puts in leftViewHolder the
				// holder with the smaller left.
				boolean isLTR = leftViewHolder.itemView.getLeft() < rightViewHolder.itemView.getLeft();
				if (!isLTR) {
					RecyclerView.ViewHolder tmp = leftViewHolder;
					leftViewHolder = rightViewHolder;
					rightViewHolder = tmp;
				}

				int parentIndentW = parent.getPaddingLeft();
				int parentWidth   = parent.getWidth() - parent.getPaddingRight();
				// The holder's leading edge: its left in the forward layout, its right when
				// reversed.
				int imageWidth    = isLTR ? leftViewHolder.itemView.getLeft() : leftViewHolder.itemView.getRight();
				int toTransParent = (leftViewHolder.getAdapterPosition() * gapPx);
				// Extrapolates back to where adapter position 0 begins: LTR left 500 at position
				// 10 with gapPx 40 gives startImgLeft 100.
				int startImgLeft = isLTR ? imageWidth - toTransParent : imageWidth + toTransParent;
				int bottom        = leftViewHolder.itemView.getTop();
				// Handles sit horizontalInset outside the left padding and the right content edge,
				// their bottoms frameInset above the top of leftViewHolder.
				startHandleBounds.set(parentIndentW - horizontalInset,
										bottom - frameInset - startHandleHeight,
										parentIndentW - horizontalInset + startHandleWidth,
										bottom - frameInset);
				endHandleBounds.set(parentWidth + horizontalInset - endHandleWidth,
										bottom - frameInset - endHandleHeight,
										parentWidth + horizontalInset,
										bottom - frameInset);

				// Continuing the example with paddingLeft 0, width 1000 and 0.04 px/ms: startMs =
				// (0-100)/0.04 = -2500 and endMs = 900/0.04 = 22500.
				startMs = (long) ((double) (parentIndentW - startImgLeft) / widthPerMsPixel);
				endMs = (long) ((double) (parentWidth - startImgLeft) / widthPerMsPixel);
				for (Long time : frameBoundsByTime.keySet()) {
					// In the reversed layout later times lie further left of startImgLeft.
					int offsetDirection = (isLTR ? 1 : -1);
					long offsetMillis = time * offsetDirection;
					int leftPad = (int) (offsetMillis * widthPerMsPixel);
					// Time 5000 ms at 0.04 px/ms gives leftPad 200, so left 300.
					int left = leftPad + startImgLeft;
					Rect frameRect = new Rect(left - highlightIconHalfWidth,
												bottom - frameInset - highlightIconHeight,
												left + highlightIconHalfWidth,
												bottom);
					// ConcurrentHashMap lets values be replaced while its key set is iterated.
					frameBoundsByTime.put(time, frameRect);

					// Only frames whose center lies within the content area become drawable and
					// hit-testable.
					if (parentIndentW <= left && left <= parentWidth) {
						frameTimeByBounds.put(frameRect, time);
					}
				}
			}
		}
	}

	protected long getStartTime(@NonNull RecyclerView parent)
	{
		// Passes the base segment width into computeStepSize and returns the result.
		long stepSize = computeStepSize(parent, super.getSegmentWidth(parent));
		return stepSize;
	}

	protected void drawSelection(Canvas c, RecyclerView parent)
	{
		// Despite the names, parentWidth holds the left padding x and parentHeight the right
		// content edge x.
		final int  parentWidth     = parent.getPaddingLeft();
		final int  parentHeight    = parent.getWidth() - parent.getPaddingRight();
		// min/max make the check independent of which bound is larger.
		final long timeInput       = Math.min(startMs, endMs);
		final long timeOutput      = Math.max(startMs, endMs);
		// A handle is drawn only when CollectionUtils.findFirst returns a frame time accepted by a
		// TimedSelectionFilter built from the edge time and edge x; the start side passes 0 and
		// the end side 1.
		final boolean isMoveStart  = timeInput != unsetTime && CollectionUtils.findFirst(frameBoundsByTime.keySet(), new TimedSelectionFilter(this, timeInput, parentWidth, 0)) != null;
		final boolean isMoveFinish = timeOutput != unsetTime && CollectionUtils.findFirst(frameBoundsByTime.keySet(), new TimedSelectionFilter(this, timeOutput, parentHeight, 1)) != null;

		if (isMoveStart)
		{
			startHandleIcon.setBounds(startHandleBounds);
			startHandleIcon.draw(c);
		}
		else
		{
			// An empty rect switches off this handle's touch test until the next layout pass.
			startHandleBounds.setEmpty();
		}
		if (isMoveFinish)
		{
			endHandleIcon.setBounds(endHandleBounds);
			endHandleIcon.draw(c);
		}
		else
		{
			endHandleBounds.setEmpty();
		}

		if (!frameTimeByBounds.isEmpty())
		{
			for (Rect rect : frameTimeByBounds.keySet())
			{
				// The circle is centered on the rect's bottom, which is the top of the first
				// holder.
				c.drawCircle(rect.centerX(), rect.bottom, circleRadius, circlePaint);

				//Do not draw selection style on right/left handle posititions.
				if ((!isMoveStart || rect.left > startHandleBounds.right + frameInset)
						  && (!isMoveFinish || rect.right < endHandleBounds.left - frameInset))
				{
					// The icon stops frameInset above the circle center.
					highlightIcon.setBounds(rect.left, rect.top, rect.right, rect.bottom - frameInset);
					highlightIcon.draw(c);
				}
			}
		}
	}

	//<editor-fold desc="Drawing">
	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State s)
	{
		try
		{
			// finally keeps the base drawing running even if recomputing the bounds throws.
			updateFrameBounds(parent);
		}
		finally
		{
			super.onDraw(c, parent, s);
		}
	}

	@Override
	public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State s)
	{
		// Selection is drawn after the base so it appears on top.
		super.onDrawOver(c, parent, s);
		drawSelection(c, parent);
	}
	//</editor-fold>

	@Override
	public long getTimeForPosition(@NonNull RecyclerView parent, int position)
	{
		long stepSize = computeStepSize(parent, position);
		return stepSize;
	}

	/**
	 * frontHandle is not used; all highlight times are returned, off-screen ones included.
	 */
	protected Collection<Long> getFrameTimes(boolean frontHandle) { return frameBoundsByTime.keySet(); }

	public long getDurationMs() {
		// 0 when no media file is set.
		return (getMediaFile() != null ? getMediaFile().getMetaData().getDurationMs() : 0);
	}

	protected int getViewOffset(@NonNull RecyclerView parent)
	{
		return getCenterX(parent);
	}

	@Override
	public int getItemOffset(@NonNull RecyclerView parent)
	{
		return super.getSegmentWidth(parent);
	}

	@Override
	public int getItemSpacing()
	{
		return this.topOffset;
	}

	@Override
	protected int getSegmentWidth(@NonNull RecyclerView parent)
	{
		int   segmentWidth = super.getSegmentWidth(parent);
		// Converts the step size to pixels by the scale, e.g. 1000 / 200 gives 5; with scale 0 the
		// base width is kept.
		long  stepSize     = computeStepSize(parent, segmentWidth);
		float scale        = this.getScale(parent);
		if (scale > 0)
		{
			segmentWidth = (int) ((float) stepSize / scale);
		}
		return segmentWidth;
	}

	@Nullable public MediaFile getMediaFile() { return mediaFile; }

	public void setMediaFile(@Nullable MediaFile in) { mediaFile = in; }

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state)
	{
		// Leaves outRect as passed when there is no layout manager or the view is unmeasured.
		if (parent.getLayoutManager() == null) { return; }
		if (parent.getHeight() == 0 || parent.getWidth() == 0) { return; }

		int  index        = parent.getChildAdapterPosition(view);
		int  count        = parent.getAdapter().getItemCount();
		boolean isFirst     = (index == 0);
		boolean isLast      = (index == count - 1);

		int bottom = parent.getHeight() - parent.getPaddingBottom();
		int top    = parent.getPaddingTop();
		// Only the first and last items receive horizontal insets; a single item is both and takes
		// the first-item value on both sides.
		int right  = isFirst ? parent.getPaddingLeft() : isLast ? parent.getPaddingRight() : 0;
		int mid    = HighlightTimelineDecoration.this.getCenterX(parent);
		int scaledHeight = HighlightTimelineDecoration.this.getScaledHeight(parent);

		// Vertical insets keep items between the scaled label height and the bottom, each trimmed
		// by half of gapPx.
		top = scaledHeight - top - gapPx / 2;
		bottom -= scaledHeight + gapPx / 2;
		// mid minus padding minus 1: width 1000 with mid 500 and paddingLeft 16 gives a 483 px
		// inset, letting the first item start near the center.
		right  = isFirst ? mid - right - 1 : isLast ? mid - right - 1 : 0;

		outRect.set(isFirst ? right : 0, top, isLast ? right : 0, bottom);
	}

	public long getSnappedTime(@NonNull RecyclerView parent, int x)
	{
		// Snapping happens only on a handle; the start handle searches to the left of the center,
		// the end handle to the right.
		final boolean isHitStartBoundary = isOnStartHandle(x);
		final boolean isHitEndBoundary = isOnEndHandle(x);
		final Long snapTime;
		if (isHitStartBoundary || isHitEndBoundary) {
			snapTime = findNearestFrame(parent, x, isHitStartBoundary);
		} else {
			snapTime = null;
		}
		// -1 means no snap.
		return (snapTime != null ? snapTime : -1);
	}

	/**
	 * Among visible frames, picks the one whose center is nearest getViewOffset on the requested
	 * side; it returns null only when both maps are empty.
	 */
	protected Long findNearestFrame(@NonNull RecyclerView parent, int x, boolean toLeftSide) {
		Long outMsg = null;
		if (frameTimeByBounds.size() > 0) {
			int xAdj = getViewOffset(parent);
			int bestRectDist = Integer.MAX_VALUE;
			for (final Rect rect : frameTimeByBounds.keySet())
			{
				// A center counts only when it lies beyond half an icon width from xAdj: with xAdj
				// 500 and half width 12, the left side accepts centers below 488.
				if ((toLeftSide ? rect.centerX() < xAdj - highlightIconHalfWidth : xAdj + highlightIconHalfWidth < rect.centerX()) && Math.abs(rect.centerX() - xAdj) < bestRectDist)
				{
					bestRectDist = Math.abs(rect.centerX() - xAdj);
					outMsg = frameTimeByBounds.get(rect);
				}
			}
		}
		if (outMsg == null && frameBoundsByTime.size() > 0) {
			// No visible frame on the requested side; fall back to all frame times.
			outMsg = (toLeftSide ? CollectionUtils.maxOf(getFrameTimes(toLeftSide), new TimelineComparator(25))
								: CollectionUtils.minOf(getFrameTimes(toLeftSide), new TimelineComparator(26)));
		}
		return outMsg;
	}

	protected boolean isOnStartHandle(int touchXEvent)
	{
		// The accepted range runs from the handle's left edge to one handle width beyond its right
		// edge; isOnEndHandle mirrors this to the left.
		final boolean isTouchedOnButton = !startHandleBounds.isEmpty() && startHandleBounds.left <= touchXEvent && touchXEvent <= startHandleBounds.right + startHandleBounds.width();
		return isTouchedOnButton;
	}

	protected boolean isOnEndHandle(int touchXEvent)
	{
		final boolean isTouchedOnButton = !endHandleBounds.isEmpty() && endHandleBounds.left - endHandleBounds.width() <= touchXEvent && touchXEvent <= endHandleBounds.right;
		return isTouchedOnButton;
	}

	@Nullable public Rect getRectForTime(final long timeMilli)
	{
		// Off-screen highlight times still have rects; times outside the highlights give null.
		return frameBoundsByTime.get(timeMilli);
	}

	public long getTimeAtX(final int x)
	{
		// Takes the last visible rect matched by MediaTask(x, 8), maps it through
		// FunctionDispatcher, or returns -1 when no rect matches.
		return TaskExecutor.mapOrDefault(
				CollectionUtils.findLastMatch(new ArrayList<Rect>(frameTimeByBounds.keySet()),
						new MediaTask(x, 8)),
				new FunctionDispatcher(this, 6),
				-1L);
	}

	public Rect findRectNearX(final int x)
	{
		return CollectionUtils.findLastMatch(new ArrayList<Rect>(frameTimeByBounds.keySet()),
				new MediaTask(x, 7));
	}

	/**
	 * The static check* and lookup wrappers forward to private instance helpers so they can be
	 * called with an explicit instance.
	 */
	public static boolean checkFrameRightOf(HighlightTimelineDecoration viewObj, long offsetTime, int selectionInt, Long thisFrameTime) {
		return viewObj.isFrameRightOf(offsetTime, selectionInt, thisFrameTime);
	}
	private boolean isFrameRightOf(long offsetTime, int selectionInt, Long thisFrameTime) {
		// Whether the frame time is later than the given time and the frame is drawn right of the given x.
		return offsetTime < thisFrameTime && (frameBoundsByTime.get(thisFrameTime).centerX() > selectionInt);
	}

	public static boolean checkFrameLeftOf(HighlightTimelineDecoration viewObj, long offsetTime, int selectionInt, Long thisFrameTime) {
		return viewObj.isFrameLeftOf(offsetTime, selectionInt, thisFrameTime);
	}
	private boolean isFrameLeftOf(long offsetTime, int selectionInt, Long thisFrameTime) {
		// Whether the frame time is earlier than the given time and the frame is drawn left of the given x.
		return offsetTime > thisFrameTime && (frameBoundsByTime.get(thisFrameTime).centerX() < selectionInt);
	}

	private static boolean isInsideExpandedRect(int x, Rect frame) {
		// Detects if a position is inside a rect, expanded by its width on the x axis.
		return (frame.left - frame.width() <= x && x <= frame.right + frame.width());
	}
	public static Rect createRectForTime(Long time) {
		return HighlightTimelineDecoration.createRect(time);
	}
	private static Rect createRect(Long time) {
		// Returns an empty rect whatever the time.
		return new Rect();
	}
	private static boolean containsAtCenterY(int x, Rect frameRect) {
		// Tests only x, using the rect's own vertical center as y.
		return frameRect.contains(x, frameRect.centerY());
	}
	private Long findTimeForRect(Rect intersect) {
		// Time of the given frame rect, or -1 if unknown.
		return CollectionUtils.getOrElse(frameTimeByBounds, intersect, -1L);
	}
	public static Long lookupTimeForRect(HighlightTimelineDecoration viewObj, Rect intersect) {
		return viewObj.findTimeForRect(intersect);
	}
	public static Long toTimeKey(Long frameTime) {
		return HighlightTimelineDecoration.passThroughTime(frameTime);
	}
	private static Long passThroughTime(Long frameTime) {
		return frameTime;
	}
	public static boolean isNearRect(int dropX, Rect rect) {
		return HighlightTimelineDecoration.isInsideExpandedRect(dropX, rect);
	}
	public static boolean hitsAtCenterY(int viewXPos, Rect frameRect) {
		return HighlightTimelineDecoration.containsAtCenterY(viewXPos, frameRect);
	}
}
