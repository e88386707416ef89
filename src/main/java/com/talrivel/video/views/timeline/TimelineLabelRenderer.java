/*
 * Draws time labels and small tick circles above, and optionally below, a timeline strip in a
 * RecyclerView, and converts between pixels and times. A TimelineHost supplies the pixel step
 * between labels, the time per step and the height of the label band. Text sizes are measured once
 * per string and cached. Callers alternate drawTimeLabel and drawTickMarkers along the strip,
 * spacing them by getMinLabelSpacing so the time text fits. release drops the host, so no
 * host-based drawing may follow it.
 */
package com.talrivel.video.views.timeline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;

import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.utils.AndroidUtils;
import com.utils.ConvertUtils;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimelineLabelRenderer {
  /**
   * Reference text whose measured width sets the minimum label spacing.
   */
  private static final String placeholderText = "00:00";
  /**
   * Measured sizes keyed by label string; it gains one entry per distinct label.
   */
  private final Map<String, Size> sizeCache = new HashMap<>(16);
  private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Radius of the tick circles; three radii are also added as slack to the minimum label spacing.
   */
  private final int tickRadius;
  /**
   * When true, only the row above the strip is drawn.
   */
  private final boolean topOnly;
  @NonNull
  private TimelineLabelRenderer.TimelineHost host;

  public TimelineLabelRenderer(@NonNull TimelineLabelRenderer.TimelineHost host, boolean topOnly) {
    this.host = host;
    this.topOnly = topOnly;
    ViewUtils.applyTextAppearance(AndroidUtils.getContext(), textPaint, R.style.caption);
    textPaint.setFakeBoldText(false);
    // Fill style lets the same paint draw both the text and solid tick circles.
    textPaint.setStyle(Paint.Style.FILL);
    tickRadius = ResourceUtils.getResources().getDimensionPixelSize(R.dimen.divider_size_micro);
  }

  /**
   * Milliseconds between the two times, less one second: now 5000 and minTime 3000 give 1000, and
   * the result is negative when they are under a second apart.
   */
  public static long gapBeforeLabel(long now, long minTime) {
    return (( now - minTime) - 1000L);
  }

  public static long gapBeforeTick(long now, long minTime) {
    return (( now - minTime) - 1000L);
  }

  public void drawTickMarkers(Canvas canvas, int x, int top, int bottom) {
    // Each circle sits in the middle of the label band, half the item spacing outside the strip
    // edge.
    canvas.drawCircle(x, top - (host.getItemSpacing() >> 1), tickRadius, textPaint);
    if (!topOnly) {
      canvas.drawCircle(x, bottom + (host.getItemSpacing() >> 1), tickRadius, textPaint);
    }
  }

  public void drawTimeLabel(Canvas canvas, long time, int x, int top, int bottom) {
    String label = ConvertUtils.formatSecondsCached(time);
    Size size = measureText(label);
    int w = size.getWidth();
    int h = size.getHeight();
    // Centers the label on x, then shifts it one pixel left.
    float textX = (x - (w >> 1)) - 1;
    // The baseline sits (spacing - h) / 2 above top, so with spacing 20 and text height 10 the
    // text spans from 15 to 5 pixels above the strip.
    canvas.drawText(label, textX, top - ((host.getItemSpacing() - h) >> 1), textPaint);
    if (!topOnly) {
      // Below the strip the baseline is also pushed down by the text height, so the label keeps
      // the same margin in the lower band.
      canvas.drawText(label, textX, bottom + h + ((host.getItemSpacing() - h) >> 1), textPaint);
    }
  }

  public void drawLabels(@NonNull Canvas canvas, @NonNull RecyclerView parent,
      @NonNull List<Integer> positions, int top, int bottom) {
    int xd = host.getItemOffset(parent);
    long timeScale = host.getTimeForPosition(parent, xd);
    long timeX = 0;
    // The lower row is placed one band of item spacing above the parent's content bottom, and this
    // value is passed on as the bottom edge.
    int left = parent.getHeight() - parent.getPaddingBottom() - host.getItemSpacing();
    // Steps up to five minimum spacings wide put a tick in every other slot; wider steps put a
    // label in every slot.
    boolean shouldDrawTicks = xd <= getMinLabelSpacing() * 5;

    for (int i = 0; i < positions.size(); ++i) {
      int x = positions.get(i);
      if (!shouldDrawTicks || (i % 2 == 0)) {
        drawTimeLabel(canvas, timeX, x, top, left);
      } else {
        drawTickMarkers(canvas, x, top, left);
      }
      // Labels start at time zero and advance by one step per position.
      timeX += timeScale;
    }
  }

  public long computeSnappedTime(@NonNull TimelineItemDecoration timelineDecoration,
      @NonNull RecyclerView recyclerView) {
    RecyclerView.ViewHolder first = DragAnimationUtils.getFirstViewHolder(recyclerView);
    RecyclerView.ViewHolder last = DragAnimationUtils.getLastViewHolder(recyclerView);
    if (first == null || last == null) {
      return -1L;
    }
    // Comparing lefts finds the leftmost holder, whichever end of the adapter it belongs to.
    boolean order = first.itemView.getLeft() < last.itemView.getLeft();
    RecyclerView.ViewHolder left = order ? first : last;
    int paddingPx = timelineDecoration.getStartOffset(recyclerView, left);
    int centerX = timelineDecoration.getCenterX(recyclerView);
    // Distance from the content start to the center line, clamped to zero once the start has
    // scrolled past the center.
    long dx = Math.max(centerX - paddingPx, 0L);
    // Converts to time and rounds to a multiple of 10: scale 2.5 and dx 41 give 102.5, truncated
    // to 102, and 10.2 rounds to 10, so the result is 100.
    return Math.round((long) (timelineDecoration.getScale(recyclerView) * dx) / 10.f) * 10L;
  }

  protected Size getPlaceholderSize() {
    return measureText(placeholderText);
  }

  /**
   * Measures the text bounds, caching the result per string.
   */
  @NonNull
  protected Size measureText(@NonNull String text) {
    String intern = text.intern();
    Size value = sizeCache.get(intern);
    // Only a cache miss measures; getTextBounds gives tight ink bounds, not the font line height.
    if (value == null) {
      Rect bounds = new Rect();
      textPaint.getTextBounds(intern, 0, intern.length(), bounds);
      sizeCache.put(intern, value = new Size(bounds.width(), bounds.height()));
    }
    return value;
  }

  /**
   * Minimum spacing in pixels between adjacent tick labels.
   */
  public int getMinLabelSpacing() {
    int width = getPlaceholderSize().getWidth();
    // A placeholder 30 px wide with a tick radius of 2 gives 36 px.
    return (width + (tickRadius * 3));
  }

  public void release() {
    host = null;
  }

  public int timeToPixels(@NonNull TimelineItemDecoration timelineDecoration,
      @NonNull RecyclerView parent, long timeMs) {
    float scale = timelineDecoration.getScale(parent);
    // Scale is time per pixel: 1000 ms at scale 20 gives 50 px, and a scale of zero or less yields
    // 0 instead of dividing.
    return (scale > 0f) ? Math.round(timeMs / scale) : 0;
  }

  /**
   * Source of the start time and item height of the timeline.
   */
  public interface TimelineSource {
    long getStartTime();

    int getItemHeight();
  }

  /**
   * Host surface that provides metrics used by helpers in this file.
   */
  public interface TimelineHost {
    /**
     * Time between adjacent labels for the supplied pixel spacing.
     */
    long getTimeForPosition(@NonNull RecyclerView parent, int position);

    /**
     * Pixel distance between adjacent labels.
     */
    int getItemOffset(@NonNull RecyclerView parent);

    /**
     * Vertical space reserved for labels above and below the strip.
     */
    int getItemSpacing();
  }
}
