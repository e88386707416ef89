/*
 * Draws a trim selection over a horizontal thumbnail strip and moves its edges in response to
 * drags. onDraw lays tick lines across the content width, with time labels and tick markers in
 * alternate slots. onDrawOver paints the selection box, the shaded areas outside it, a dashed
 * marker line, an outline and two handle drawables. The selection is held both as times and as a
 * pixel rect. Setting a range empties the rect so the next onDrawOver rebuilds it from the times,
 * while moveSelection edits the rect and converts it back to times through TimelineMetrics. Handle
 * rects are refreshed each time the handles are drawn, and the touch listener reads them to choose
 * which edge a drag moves.
 */
package com.talrivel.video.views.timeline;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Range;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;

import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.talrivel.video.views.adapters.FrameThumbnailAdapter;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.util.List;

/**
 * Decoration that renders a draggable selection inside a {@link RecyclerView}.
 */
public class TimelineSelectionDecoration extends HighlightTimelineDecoration implements
    TimelineLabelRenderer.TimelineSource, TimelineSource {
  private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint fillPaint = new Paint();
  private final Paint activeOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final boolean drawsAxis;
  /**
   * Added to startTime to place the dashed marker, and reported by getMaxTime; isHighlighted sets
   * it, and a drag may recompute it.
   */
  private long timeOffset = 0;
  /**
   * -1 marks an unset bound; both bounds must be set before a pixel rect is built.
   */
  private long startTime = -1L;
  private long endTime = -1L;
  /**
   * Selection in parent pixels; empty means it is rebuilt from the times on the next draw.
   */
  private final Rect selectionRect;
  private final RectF selectionRectF;
  /**
   * Handle hit areas in parent coordinates, rewritten each time the handles are drawn.
   */
  private final Rect leftHandleRect;
  private final Rect rightHandleRect;
  private boolean showHandles = true;
  private final Drawable rightHandleDrawable;
  private final Drawable leftHandleDrawable;
  private final int strokeWidth;
  private final int cornerRadius;
  /**
   * Set once a range arrives; until then onDrawOver draws no selection.
   */
  private boolean hasRange;
  private DragListener dragListener;
  /**
   * Records which handle moved last: null leaves timeOffset alone after a drag, true resets it to
   * 0, and false sets it to the selected duration.
   */
  private Boolean trimmedAtStart;
  protected final TimelineLabelRenderer labelRenderer;

  /**
   * Create a selection decoration.
   *
   * @param drawsAxis When true the decoration also draws the primary time axis.
   */
  public TimelineSelectionDecoration(boolean drawsAxis) {
    super(null, true);
    this.drawsAxis = drawsAxis;
    selectionRect = new Rect();
    selectionRectF = new RectF();
    leftHandleRect = new Rect();
    rightHandleRect = new Rect();

    rightHandleDrawable = ViewUtils.getDrawable(R.drawable.dr_rb);
    leftHandleDrawable = ViewUtils.getDrawable(R.drawable.dr_lb);

    strokeWidth = ResourceUtils.getDimensionPixelSize(R.dimen.highlight_outline_stroke_width);
    cornerRadius = ResourceUtils.getDimensionPixelSize(R.dimen.highlight_corner_radius);
    int outlineColor = ResourceUtils.getResources().getColor(R.color.highlight_outline);
    int fillColor = ResourceUtils.getResources().getColor(R.color.highlight_fill_color);

    // Labels are drawn only above the strip.
    labelRenderer = new TimelineLabelRenderer(this, true);
    shadowPaint.setColor(ViewUtils.getColor2(R.color.shadow_color));
    // An outer blur paints only outside the shape, giving a glow around the selection.
    shadowPaint.setMaskFilter(new BlurMaskFilter(ViewUtils.dpToPx(4),
        BlurMaskFilter.Blur.OUTER));

    activeOutlinePaint.setStyle(Paint.Style.STROKE);
    activeOutlinePaint.setStrokeWidth(ViewUtils.dpToPx(2));
    activeOutlinePaint.setColor(Color.WHITE);

    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setStrokeWidth(strokeWidth);
    outlinePaint.setColor(outlineColor);

    fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    fillPaint.setColor(fillColor);
  }

  private void drawHandle(@NonNull Canvas canvas, @NonNull Rect rect, @NonNull Drawable drawable,
      float x, float y) {
    // The hit rect records where the handle lands in parent coordinates, for touch tests.
    rect.set((int) x, (int) y, (int) x + drawable.getIntrinsicWidth(),
        (int) (y + drawable.getIntrinsicHeight()));
    // Bounds start at the origin and the canvas is translated instead; save and restore keep that
    // translation from reaching later drawing.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    canvas.save();
    canvas.translate(x, y);
    drawable.draw(canvas);
    canvas.restore();
  }

  private void updateSelectionRect(@NonNull RecyclerView parent) {
    if (this.startTime != -1L && this.endTime != -1L) {
      float cy = TimelineMetrics.getCenterY(parent);
      int x0 = (int) TimelineMetrics.timeToX(parent, this.startTime);
      int x1 = (int) TimelineMetrics.timeToX(parent, this.endTime);
      // If either edge maps to x 0 or less, the rect stays empty and is tried again on the next
      // draw.
      if (x0 > 0 && x1 > 0) {
        // The box is one item height tall and centered on the strip: center 100 and height 60 give
        // 70 to 130.
        float height = this.getItemHeight() / 2.f;
        this.selectionRect.set(x0, (int) (cy - height), x1, (int) (cy + height));
      }
    } else {
      this.selectionRect.setEmpty();
    }
  }

  /**
   * Returns the bounding rect for the selection, using padding inside the {@link RecyclerView}.
   */
  @Override
  protected Rect getLineBounds(@NonNull RecyclerView parent) {
    // A zero-width rect; only its top and bottom are used, as the vertical extent of tick lines
    // and labels.
    int left = parent.getLeft() + TimelineMetrics.getPaddingPx();
    int top = (parent.getPaddingTop() + topOffset);
    int bottom = top + stripHeight;
    int rvHeight = parent.getHeight() - parent.getPaddingBottom();
    // Clips to the parent's content bottom: paddingTop 8, topOffset 20 and stripHeight 60 give 28
    // to 88, cut to 80 if the content ends there.
    if (bottom > rvHeight) {
      bottom = rvHeight;
    }
    return new Rect(left, top, left, bottom);
  }

  @Override
  protected int getMinSpacing() {
    return labelRenderer.getMinLabelSpacing();
  }

  /**
   * Start time of the selected range.
   */
  @Override
  public long getStartTime() {
    return startTime;
  }

  /**
   * Start time of the selected range plus the current time offset.
   */
  @Override
  public long getEndTime() {
    return startTime + timeOffset;
  }

  @Override
  public long getTimeForPosition(@NonNull RecyclerView parent, int position) {
    // Returns 0; onDraw here gets each label time from TimelineMetrics instead.
    return 0;
  }

  @Override
  public void setHighlights(@Nullable MediaFile mediaFile, @Nullable List<Range<Long>> highlights) {
    // Only the media file is kept; the highlight list is ignored.
    setMediaFile(mediaFile);
  }

  @Override
  public boolean isHighlighted(long time) {
    // Acts as a setter for timeOffset. Only a changed value returns true and clears
    // trimmedAtStart, so a later drag does not overwrite the new offset; 500 followed by 500
    // returns false.
    boolean isSame = timeOffset == time;
    if (!isSame) {
      trimmedAtStart = null;
      timeOffset = time;
      return true;
    }
    return false;
  }

  @Override
  public boolean isRangeHighlighted(long startTime, long endTime) {
    this.startTime = startTime;
    this.endTime = endTime;
    // Emptying the rect makes onDrawOver map the new times to pixels; the result is always true.
    selectionRect.setEmpty();
    hasRange = true;
    return true;
  }

  @Override
  public int getItemOffset(@NonNull RecyclerView parent) {
    return 0;
  }

  @Override
  public int getItemSpacing() {
    // Labels and ticks use the band above the strip, so their spacing equals its top offset.
    return topOffset;
  }

  @Override
  public long getMaxTime() {
    return timeOffset;
  }

  protected void updateTrimFromRect(@NonNull RecyclerView parent) {
    // A rect without positive width leaves the times untouched.
    if (selectionRect.right > selectionRect.left) {
      startTime = TimelineMetrics.xToTime(parent, selectionRect.left);
      endTime = TimelineMetrics.xToTime(parent, selectionRect.right);
      if (trimmedAtStart != null) {
        // If the edges map to 2000 and 5000 ms after a right-handle drag, timeOffset becomes 3000;
        // after a left-handle drag it becomes 0.
        timeOffset = trimmedAtStart ? 0 : (endTime - startTime);
      }
    }
  }

  @Override
  public long getMinTime() {
    return endTime;
  }

  /**
   * Shift the selection while enforcing minimum width and snapping to viewport bounds.
   *
   * @param parent    Hosting {@link RecyclerView}.
   * @param trimNeeds Pixel delta to apply on the left or right side.
   * @param dragLeft  {@code true} while dragging the left trim handle.
   */
  public void moveSelection(@NonNull RecyclerView parent, int trimNeeds, boolean dragLeft) {
    int minSpacing = TimelineMetrics.getContentStartX(parent);
    int maxSpacing = TimelineMetrics.getContentEndX(parent);
    // Set before the rect changes so that updateTrimFromRect knows which edge moved.
    trimmedAtStart = dragLeft;

    // Only the dragged edge receives the delta.
    int left = dragLeft ? trimNeeds : 0;
    int right = dragLeft ? 0 : trimNeeds;

    // A move past the content start is cut to land exactly on it, and likewise at the content end;
    // the width check runs only when neither limit is reached.
    if (selectionRect.left + left < minSpacing) {
      left = minSpacing - selectionRect.left;
    } else if (selectionRect.right + right > maxSpacing) {
      right = maxSpacing - selectionRect.right;
    } else {
      // Space left between the two handle drawables after the move. At rect 100 to 220 with 24 px
      // handles, dragging the left edge by 80 gives 220 - (24 + 180) - 24 = -8, so the move is
      // dropped.
      int width =
          (selectionRect.right + right) - (leftHandleDrawable.getIntrinsicWidth()
              + selectionRect.left + left)
              - rightHandleDrawable.getIntrinsicWidth();
      if (width <= 0) {
        left = right = 0;
      }
    }

    selectionRect.set(selectionRect.left + left, selectionRect.top, selectionRect.right + right,
        selectionRect.bottom);
    updateTrimFromRect(parent);
    if (dragListener != null) {
      // False reports a drag step; notifyDragFinished later sends true.
      dragListener.onDragStateChanged(false);
    }
  }

  /**
   * Height of the thumbnail strip.
   */
  @Override
  public int getItemHeight() {
    return ResourceUtils.getDimensionPixelSize(R.dimen.item_thumbnail_strip_size);
  }

  protected void drawThumbnails(@NonNull Canvas canvas, @NonNull RecyclerView parent, int top,
      int bottom) {
    FrameThumbnailAdapter frameAdapter = TaskExecutor.castIfInstance(parent.getAdapter(),
        FrameThumbnailAdapter.class);
    // Draws the dashed marker at startTime plus timeOffset, only when the adapter resolves to a
    // FrameThumbnailAdapter that has a frame interval.
    if (frameAdapter != null && frameAdapter.hasFrameInterval()) {
      long timeDelta = startTime + timeOffset;
      int x = (int) TimelineMetrics.timeToX(parent, timeDelta);
      super.drawDashedLine(canvas, parent, x, top, bottom);
    }
  }

  /**
   * Pads the first and last items by the timeline padding and centers items vertically.
   */
  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
      @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    // Without a layout manager, or before the parent has a size, outRect is left as passed in.
    if (parent.getLayoutManager() == null) {
      return;
    }

    if (parent.getHeight() == 0 || parent.getWidth() == 0) {
      return;
    }

    int position = parent.getChildAdapterPosition(view);
    // Expects an adapter to be attached once layout runs.
    int count = parent.getAdapter().getItemCount();
    boolean isFirstView = position == 0;
    boolean isLastView = position == count - 1;
    int itemHeight = this.getItemHeight();
    float centerY = TimelineMetrics.getCenterY(parent);
    // Top and bottom come from centering one item height on the parent's center line.
    int top = (int) (centerY - (itemHeight / 2.f));
    int bottom = (int) (centerY + (itemHeight / 2.f));
    int paddingPx = TimelineMetrics.getPaddingPx();
    int left = 0;
    // Only the first item gets left padding and only the last gets right padding; a single item is
    // both and gets both.
    if (isFirstView) {
      left = paddingPx;
    }
    int right = 0;
    if (isLastView) {
      right = paddingPx;
    }
    outRect.set(isFirstView ? left : 0, top, isLastView ? right : 0, bottom);
  }

  /**
   * Returns a copy of the current selection rect.
   */
  public Rect getSelectionRectCopy() {
    // A copy, so callers cannot move the live selection.
    return new Rect(selectionRect);
  }

  public Rect getLeftHandleRect() {
    // The live rect, updated only when the handles are drawn; the touch listener tests presses
    // against it.
    return leftHandleRect;
  }

  /**
   * Draws the tick lines, time labels and tick markers along the strip.
   */
  @Override
  public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    int startPoint = TimelineMetrics.getContentStartX(parent);
    int endPoint = TimelineMetrics.getContentEndX(parent);
    Rect selectionBounds = getLineBounds(parent);
    // The step never drops below the minimum label spacing, so labels cannot overlap.
    int xd = Math.max(getMinSpacing(), TimelineMetrics.getSegmentWidthPx(parent));
    int i = 0;
    for (int x = startPoint; x <= endPoint; x += xd, ++i) {
      if (x >= startPoint) {
        drawVerticalLine(canvas, x, selectionBounds.top, selectionBounds.bottom);
      }

      // Even slots get a time label and odd slots a tick marker: start 40, end 400 and step 90 put
      // labels at 40, 220 and 400 and ticks at 130 and 310.
      if (i % 2 == 0) {
        long time = TimelineMetrics.xToTime(parent, x);
        labelRenderer.drawTimeLabel(canvas, time, x, selectionBounds.top, selectionBounds.bottom);
      } else {
        labelRenderer.drawTickMarkers(canvas, x, selectionBounds.top, selectionBounds.bottom);
      }
    }
    if (drawsAxis) {
      updateFrameBounds(parent);
    }

  }

  public Rect getRightHandleRect() {
    return rightHandleRect;
  }

  public void notifyDragFinished() {
    if (dragListener != null) {
      dragListener.onDragStateChanged(true);
    }
  }

  @Override
  public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent,
      @NonNull RecyclerView.State state) {
    RecyclerView.ViewHolder leftHolder = DragAnimationUtils.getFirstViewHolder(parent);
    RecyclerView.ViewHolder rightHolder = DragAnimationUtils.getLastViewHolder(parent);
    if (leftHolder == null || rightHolder == null) {
      return;
    }

    // Comparing lefts finds the leftmost holder whichever end of the adapter it is; dragLeft and
    // dragRight become the outer edges of the visible content.
    boolean firstIsLeft = leftHolder.itemView.getLeft() < rightHolder.itemView.getLeft();
    int dragLeft =
        firstIsLeft ? leftHolder.itemView.getLeft() : rightHolder.itemView.getLeft();
    int dragRight =
        firstIsLeft ? rightHolder.itemView.getRight() : leftHolder.itemView.getRight();

    if (hasRange) {
      // The rect is rebuilt from the times only after a new range emptied it, or when an earlier
      // build left it empty.
      if (selectionRect.isEmpty()) {
        updateSelectionRect(parent);
      }

      if (!selectionRect.isEmpty()) {
        float left = selectionRect.left;
        float top = selectionRect.top;
        float right = selectionRect.right;
        float bottom = selectionRect.bottom;

        selectionRectF.set(selectionRect);
        // The shadow goes first so the fill, marker and outline paint over it.
        canvas.drawRoundRect(selectionRectF, cornerRadius, cornerRadius, shadowPaint);

        // Shades the content to the left and to the right of the selection.
        canvas.drawRect(dragLeft, top, left, bottom, fillPaint);
        canvas.drawRect(right, top, dragRight, bottom, fillPaint);

        // Save and restore isolate any canvas state changed while drawing the marker.
        canvas.save();
        Rect stripBounds = getLineBounds(parent);
        drawThumbnails(canvas, parent, stripBounds.top, stripBounds.bottom);
        canvas.restore();

        // The outline grows by half a stroke at top and bottom, so its inner edge meets the strip
        // rather than covering it.
        float outlineTop = top - strokeWidth / 2.f;
        float outlineBottom = strokeWidth / 2.f + bottom;
        canvas.drawRoundRect(left, outlineTop, right, outlineBottom, cornerRadius, cornerRadius,
            (showHandles) ? activeOutlinePaint : outlinePaint);
        if (showHandles) {
          // Handles sit a quarter stroke inside the box edges; drawing them also records their hit
          // rects.
          drawHandle(canvas, leftHandleRect, leftHandleDrawable, left + (strokeWidth / 4.f), top);
          drawHandle(canvas, rightHandleRect, rightHandleDrawable,
              right - rightHandleDrawable.getIntrinsicWidth() - (strokeWidth / 4.f), top);
        }
      }
    }
    if (drawsAxis) {
      drawSelection(canvas, parent);
    }
  }

  public void setDragListener(@NonNull DragListener dragListener) {
    this.dragListener = dragListener;
  }

  /**
   * When false, no handles are drawn and their hit rects keep their last drawn position.
   */
  public void setShowHandles(boolean showHandles) {
    this.showHandles = showHandles;
  }

  /**
   * Listener notified while the selection is dragged and when the drag finishes.
   */
  public interface DragListener {
    void onDragStateChanged(boolean isFinished);
  }
}
