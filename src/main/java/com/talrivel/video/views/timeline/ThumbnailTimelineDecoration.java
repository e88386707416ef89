/*
 * Draws a row of level bars along the bottom of a thumbnail RecyclerView, with a time readout and
 * a tappable marker before the first item, on top of the grid and labels of
 * TimelineItemDecoration. Each onDraw pass maps the adapter's timeline levels to the bars for the
 * dragged or centred holder, then fills neighbouring holders outward, then the lead-in bars, then
 * the marker and label. Behaviour splits on the adapter's START_TIME mode, which switches step
 * size, colouring, item offsets and whether the marker or the time readout is shown. Draw state
 * such as the colour in fillPaint, the last reported time and the lazily built marker bitmap lives
 * in fields shared across passes, so every drawing method runs on the drawing thread.
 */
package com.talrivel.video.views.timeline;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.preview.ArgDispatcher;
import com.talrivel.video.activities.selected.MediaTask;
import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.talrivel.video.utils.BitmapUtils;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.talrivel.video.views.holder.DropTargetFinder;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;
import com.utils.AndroidUtils;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.ResourceUtils;
import com.utils.executor.TaskExecutor;
import com.utils.ViewUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThumbnailTimelineDecoration
        extends TimelineItemDecoration
        implements TimelineLabelRenderer.TimelineHost {

    /**
     * Public default with no use in the code here.
     */
    public static final int DEFAULT_LINE_COUNT = 6;
    /**
     * Grid step in milliseconds used in place of the superclass step whenever the adapter is in
     * START_TIME mode.
     */
    public static final long DEFAULT_TIME_SPAN = 5000L;
    private static final int TEXT_FLAGS = Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG;
    /**
     * Set once by release(); drawMarkerLabel checks it so nothing is drawn or hit-tested after
     * release.
     */
    @NonNull
    private final AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Single paint for every bar; setMarkColor changes its colour before each bar, so bars are
     * drawn strictly one after another.
     */
    private final Paint fillPaint = new Paint();
    private final Rect textBounds = new Rect();
    private final Paint timeTextPaint = new Paint(TEXT_FLAGS);
    private final TextPaint primaryTextPaint = new TextPaint(TEXT_FLAGS);
    private final TextPaint secondaryTextPaint = new TextPaint(TEXT_FLAGS);
    /**
     * Reused output of drawThumbnailRange, read by onDraw right after each call so no object is
     * allocated per frame.
     */
    private final LayoutResult spanResult = new LayoutResult();
    private final int markWidth =
            ResourceUtils.getDimensionPixelSize(2131165615);
    private final int gapSize = ResourceUtils.getDimensionPixelSize(2131165614);
    private final int barHeight =
            ResourceUtils.getDimensionPixelSize(2131165613);
    @ColorInt
    private final int selectedColor =
            ResourceUtils.getResources().getColor(2131099930);
    @ColorInt
    private final int defaultColor =
            ResourceUtils.getResources().getColor(2131099929);
    @ColorInt
    private final int activeColor =
            ResourceUtils.getResources().getColor(2131099931);
    private final int edgePadding = ResourceUtils.getDimensionPixelSize(2131165606);
    /**
     * Area where the marker bitmap was last drawn; it also serves as the hit area for the touch
     * listener, and is emptied whenever the marker is hidden.
     */
    private final Rect markerBounds = new Rect();
    private final int startInset;
    private final int endInset;
    private final TimelineLabelRenderer headerDecoration;
    /**
     * Last time passed to onTimeChanged; -1 forces the next readout to notify, and
     * scheduleLabelUpdate resets it outside START_TIME mode.
     */
    private long lastPosition = -1;
    /**
     * Snapped scroll offset recorded on the first readout after a reset.
     */
    private long lastViewPosition = -1;
    /**
     * Null means the next readout starts over from the adapter's start time; cleared outside
     * START_TIME mode.
     */
    @Nullable
    private Long baseOffset = null;
    /**
     * Built lazily on the first marker draw and then kept, so compactMode only matters until this
     * is set.
     */
    @Nullable
    private Bitmap markerBitmap;
    /**
     * Text drawn above the bars; only set in compact mode.
     */
    private StaticLayout labelLayout;
    @Nullable
    private TimeChangeListener timeChangeListener;
    @Nullable
    private PositionListener positionListener;
    @Nullable
    private DetachableTouchListener touchListener;
    /**
     * Compact mode draws the small marker and text instead of the label bitmap, and stops the
     * selected colour from being used.
     */
    private boolean compactMode;

    /**
     * Text paints take their styles from text appearances, and the header renderer is built with
     * this object as its host so it can call back into the time and pixel conversions below.
     */
    public ThumbnailTimelineDecoration(boolean enabled) {
        super(enabled);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setColor(defaultColor);
        BitmapUtils.applyTextAppearance(AndroidUtils.getContext(), timeTextPaint, 2131952285);
        BitmapUtils.applyTextAppearance(AndroidUtils.getContext(), primaryTextPaint, 2131952284);
        BitmapUtils.applyTextAppearance(AndroidUtils.getContext(), secondaryTextPaint, 2131952283);
        startInset = ResourceUtils.getDimensionPixelSize(2131165564);
        endInset = ResourceUtils.getDimensionPixelSize(2131165566);
        headerDecoration = new TimelineLabelRenderer(this, false);
    }

    /**
     * Static entry for drawing the time readout from outside, forwarding to the private
     * drawCurrentTime.
     */
    public static void drawCurrentTimeLabel(
            ThumbnailTimelineDecoration decoration,
            RecyclerView recyclerView,
            Canvas canvas, BaseTimelineThumbnailAdapter thumbnailAdapter) {
        decoration.drawCurrentTime(recyclerView, canvas, thumbnailAdapter);
    }

    /**
     * Returns the holder cast to TimelineThumbnailHolder, or whatever castIfInstance yields when
     * it is another type.
     */
    public static TimelineThumbnailHolder getTimelineHolder(
            RecyclerView.ViewHolder holder) {
        return findTimelineHolder(holder);
    }

    public static boolean isHolderAt(
            int index,
            TimelineThumbnailHolder holder) {
        return matchesPosition(index, holder);
    }

    /**
     * Type check and cast are left to TaskExecutor.castIfInstance.
     */
    private static TimelineThumbnailHolder findTimelineHolder(
            RecyclerView.ViewHolder holder) {
        return TaskExecutor.castIfInstance(
                holder,
                TimelineThumbnailHolder.class);
    }

    private static boolean matchesPosition(
            int index,
            TimelineThumbnailHolder thumbnailHolder) {
        return thumbnailHolder.getAdapterPosition() == index;
    }

    /**
     * Mean of i levels starting at offset, used as a bar's height fraction. With one or fewer
     * values it returns the single level, or 0 when offset is past the end. Example: levels {0.2,
     * 0.4, 0.6}, offset 0, i 3 gives 1.2 / 3 = 0.4. For i above 1 the caller must keep offset + i
     * within the array.
     */
    private static float averageRange(
            @NonNull float[] ls,
            int offset,
            int i) {
        if (i <= 1) return offset >= ls.length ? 0.0F : ls[offset];
        float total = 0;
        for (int j = 0; j < i; j++) {
            total += ls[offset + j];
        }
        return total / i;
    }

    /**
     * Largest of i levels from offset; max starts at 0, so an all-negative range gives 0.
     */
    private static float maxRange(
            @NonNull float[] ls,
            int offset,
            int i) {
        if (i <= 1) return ls[offset];
        float max = 0;
        for (int j = 0; j < i; j++) {
            float next = ls[offset + j];
            if (next > max) max = next;
        }
        return max;
    }

    public void setTimeChangeListener(
            @Nullable TimeChangeListener timeChangeListener) {
        this.timeChangeListener = timeChangeListener;
    }

    public void setPositionListener(
            @Nullable PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * Changing this after the marker bitmap is built does not rebuild it, since drawMarkerLabel
     * only reads it while markerBitmap is null.
     */
    public void setCompactMode(boolean truee) {
        this.compactMode = truee;
    }

    /**
     * Width is the text's desired width rounded up, so the single line fits without wrapping;
     * ellipsizing at that same width only applies when text would overflow it.
     */
    private StaticLayout createTextLayout(String text, TextPaint paint) {
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, 0, text.length(), paint));
        // StaticLayout.Builder exists from API 23; older devices use the constructor with the same
        // alignment, spacing, padding and ellipsize settings.
        if (Build.VERSION.SDK_INT >= 23) {
            return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setEllipsizedWidth(width)
                    .setLineSpacing(0.0F, 0.0F)
                    .setIncludePad(false)
                    .build();
        }
        return new StaticLayout(text, 0, text.length(), paint, width, Layout.Alignment.ALIGN_NORMAL, 0.0F, 0.0F,
                false, TextUtils.TruncateAt.END, width);
    }

    /**
     * Works out the time to show, writes it back to the adapter, draws it and reports changes.
     * Span is the visible duration clamped to at least 0, and unless the list is scrolled to its
     * end it is also capped at the snapped offset. On the first call after a reset, baseOffset
     * becomes start time minus span, so the shown time equals the start time: start 10000 and span
     * 3000 give baseOffset 7000 and show 10000. Later calls show baseOffset + span, and baseOffset
     * drops to 0 once the snapped offset differs from the one recorded first.
     */
    private void drawCurrentTime(
            RecyclerView view,
            Canvas canvas,
            BaseTimelineThumbnailAdapter adapter) {
        WaveformLoader.WaveformInfo timeline =
                adapter.getTimeline();
        // No timeline or a zero duration means there is nothing to measure against.
        if (timeline == null || timeline.durationMs <= 0) return;
        long position = getTimeOffset(view);
        long span = Math.max(0L, adapter.getVisibleDuration());
        if (!isScrolledToEnd(view)) span = Math.min(position, span);

        long currentTime;
        if (baseOffset == null) {
            baseOffset = adapter.getStartTimeMs() - span;
            currentTime = adapter.getStartTimeMs();
            lastViewPosition = position;
        } else {
            if (lastViewPosition != position) baseOffset = 0L;
            currentTime = baseOffset + span;
        }

        // Written back before drawing, so the adapter's start time follows the readout on every
        // frame.
        adapter.setStartTimeMs(currentTime);

        String offsetText = ConvertUtils.formatSecondsCached(currentTime);
        Rect rect = getMarkerRect(view);
        timeTextPaint.getTextBounds(
                offsetText,
                0,
                offsetText.length(),
                textBounds
        );
        Paint.FontMetrics metrics =
                timeTextPaint.getFontMetrics();
        float textHeight =
                metrics.bottom - metrics.top + metrics.leading;
        // Centres the text horizontally within the view width less the marker rect's left and
        // right values.
        int offsetX = (view.getWidth() - rect.left - rect.right
                - textBounds.width()) / 2;
        // Baseline sits at the rect's vertical centre shifted down by half the full line height.
        int offsetY = Math.round((rect.height() + textHeight) / 2 + rect.top);

        canvas.save();
        try {
            canvas.drawText(
                    offsetText,
                    offsetX,
                    offsetY,
                    timeTextPaint
            );
        } finally {
            canvas.restore();
        }
        // Listeners hear only real changes; copying the field into a local means a concurrent
        // release cannot null it between check and call.
        if (currentTime != lastPosition) {
            lastPosition = currentTime;
            TimeChangeListener l = timeChangeListener;
            if (l != null) l.onTimeChanged(currentTime);
        }
    }

    /**
     * Priority is active colour, then selected colour (never in compact mode), then the default
     * colour.
     */
    private void setMarkColor(boolean ls, boolean active) {
        if (active) {
            fillPaint.setColor(activeColor);
        } else if (ls && !compactMode) {
            fillPaint.setColor(selectedColor);
        } else {
            fillPaint.setColor(defaultColor);
        }
    }

    /**
     * Pulls each holder back by the widths of all earlier items plus markerInset per item, so
     * every item is measured from the timeline start. Example: index 2, sumWidthsUpTo 300,
     * markerInset 10 gives 320 px less than the base offset.
     */
    @Override
    protected int getStartOffset(
            @NonNull RecyclerView view,
            RecyclerView.ViewHolder viewHolder) {
        BaseTimelineThumbnailAdapter adapter =
                TaskExecutor.castIfInstance(
                        view.getAdapter(),
                        BaseTimelineThumbnailAdapter.class
                );
        int i = 0;
        if (adapter != null && adapter.getItemCount() > 0) {
            int index = viewHolder.getAdapterPosition();
            int start = adapter.sumWidthsUpTo(index);
            i = -(start + (markerInset * index));
        }
        return super.getStartOffset(view, viewHolder) + i;
    }

    /**
     * In START_TIME mode the dash runs the view's height less bottom padding and item spacing, and
     * its width becomes the available size.
     */
    @Override
    protected void drawDashedLine(
            @NonNull Canvas canvas,
            RecyclerView view,
            int pos,
            int dashWidth,
            int avail) {
        int dashHeight = avail;
        if (isViewStartTimeMode(view)) {
            dashHeight = view.getHeight()
                    - view.getPaddingBottom()
                    - getItemSpacing();
            dashWidth = avail;
        }
        super.drawDashedLine(
                canvas,
                view,
                pos,
                dashWidth,
                dashHeight
        );
    }

    /**
     * Minimum spacing between grid lines is whatever the label renderer needs to keep its labels
     * apart.
     */
    @Override
    protected int getMinSpacing() {
        return headerDecoration.getMinLabelSpacing();
    }

    /**
     * Milliseconds per pixel from the adapter, or 0 without a thumbnail adapter, which
     * getSegmentWidth treats as no scaling.
     */
    @Override
    protected float getScale(
            @NonNull RecyclerView view) {
        BaseTimelineThumbnailAdapter adapter =
                TaskExecutor.castIfInstance(
                        view.getAdapter(),
                        BaseTimelineThumbnailAdapter.class
                );
        return adapter != null ? adapter.computeSpeedRatio() : 0;
    }

    /**
     * Labels are drawn only when there is room above the bars (topOffset > 0); then the time under
     * the line is reported.
     */
    @Override
    protected void onDrawPositions(
            @NonNull Canvas canvas,
            @NonNull RecyclerView view,
            List<Integer> positions,
            int range,
            int dashWidth) {
        if (topOffset > 0)
            headerDecoration.drawLabels(
                    canvas,
                    view,
                    positions,
                    range,
                    dashWidth
            );
        long markerIndex = computeTimeAtX(view);
        // Negative results, including no match, are not reported.
        if (markerIndex > -1L) {
            PositionListener positionListener =
                    this.positionListener;
            if (positionListener != null)
                positionListener.onPositionChanged(markerIndex);
        }
    }

    // Interpolates the time under the line between the two neighbouring grid positions.
    private long computeTimeAtX(@Nullable RecyclerView view) {
        long i = -1L;
        if (view == null) return i;
        if (positions.isEmpty()) return i;
        int cx = getLineBounds(view).left + dashWidth;
        long step = getTimeForPosition(view, getItemOffset(view));
        int size = positions.size();
        for (int j = 1; j < size; j++) {
            if (positions.get(j) < cx) continue;
            int x1 = positions.get(j - 1);
            int x2 = positions.get(j);
            long start = (j - 1) * step;
            return start + (long) ((float) ((j * step - start) * (cx - x1)) / (x2 - x1));
        }
        return i;
    }

    /**
     * Pixel distance from the current snapped time to the given time; negative when the time is
     * earlier.
     */
    public int getPixelDistance(
            @Nullable RecyclerView view,
            long time) {
        if (view == null) return 0;
        int i = getOffsetForTime(view, getTimeOffset(view));
        return getOffsetForTime(view, time) - i;
    }


    /**
     * Consumes a press that starts inside markerBounds and reports it as a marker touch; every
     * other event passes through to the list.
     */
    protected DetachableTouchListener createTouchListener(@NonNull RecyclerView view) {
        return new DetachableTouchListener(view) {
            @Override
            public boolean onInterceptTouchEvent(
                    @NonNull RecyclerView rv,
                    @NonNull MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (markerBounds.contains(x, y)) {
                        TimeChangeListener l = timeChangeListener;
                        if (l != null) l.onMarkerTouched();
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Rasterises the drawable at its intrinsic size; Bitmap.createBitmap throws if either size is
     * zero or less.
     */
    @NonNull
    public Bitmap createMarkerBitmap() {
        Drawable drawable =
                ViewUtils.getDrawable(2131231061);
        Bitmap b = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(b);
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight()
        );
        drawable.draw(canvas);
        return b;
    }

    /**
     * Builds the non-compact label: a background with an icon and a text block. Width is
     * startInset + icon + text spacing + text width + endInset, and height is two paddings plus
     * the taller of icon and text. The text width is the value CollectionUtils.maxOf picks from
     * the per-line values, plus 0.5 before rounding.
     */
    @NonNull
    public Bitmap createLabelBitmap() {
        String text =
                ResourceUtils.getString(2131886345);
        StaticLayout layout =
                new StaticLayout(
                        text,
                        primaryTextPaint,
                        Integer.MAX_VALUE,
                        Layout.Alignment.ALIGN_NORMAL,
                        1,
                        0,
                        false
                );
        org.jcodec.common.model.Size size =
                new org.jcodec.common.model.Size(
                        Math.round((Float) CollectionUtils.maxOf(
                                CollectionUtils.generate(layout, layout.getLineCount(),
                                        new TimelineCallbacks(2)),
                                new TimelineComparator(
                                        27)
                        ) + 0.5F),
                        layout.getHeight()
                );
        int padding =
                ResourceUtils.getDimensionPixelSize(2131165568);
        int textSpacing =
                ResourceUtils.getDimensionPixelSize(2131165567);
        int iconSize =
                ResourceUtils.getDimensionPixelSize(2131165565);
        int i = startInset + iconSize + textSpacing;
        int width = i + size.getWidth() + endInset;
        int height = padding + padding + Math.max(iconSize, size.getHeight());
        Bitmap b = Bitmap.createBitmap(
                width,
                height,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(b);
        Drawable background =
                ViewUtils.getDrawable(2131231055);
        background.setBounds(0, 0, width, height);
        background.draw(canvas);
        Drawable icon =
                ViewUtils.getDrawable(2131231053);
        icon.setBounds(0, 0, iconSize, iconSize);
        canvas.save();
        try {
            // Shift binds looser than subtraction, so this is (height - iconSize) / 2, centring
            // the icon vertically.
            canvas.translate(
                    startInset,
                    height - iconSize >> 1
            );
            icon.draw(canvas);
            // Relative to the icon's corner: past the icon and spacing, and down by (iconSize -
            // textHeight) / 2 so the text centres on the icon. Example: height 40, icon 24, text
            // 16 place the icon at y 8 and the text at y 12.
            canvas.translate(
                    iconSize + textSpacing,
                    iconSize - size.getHeight() >> 1
            );
            layout.draw(canvas);
        } finally {
            canvas.restore();
        }
        return b;
    }

    // Draws one bar whose height follows the averaged level, topped with a half circle.
    protected void drawMark(
            @NonNull Canvas canvas,
            float left,
            float right,
            int bottom,
            int maxHeight,
            int offset,
            int count,
            float[] levels) {
        int top = bottom - (int) (averageRange(levels, offset, count) * (maxHeight - markWidth / 2));
        // A zero level still draws a bar at least one pixel tall.
        float clampedTop = top >= bottom ? bottom - 1 : top;
        canvas.drawRect(left, clampedTop, right, bottom, fillPaint);
        int diameter = markWidth;
        canvas.drawArc(left, clampedTop - diameter / 2.0F, right, diameter / 2.0F + clampedTop,
                180.0F, 180.0F, true, fillPaint);
    }

    /**
     * In START_TIME mode each item rectangle moves up by the full list height and loses markWidth
     * from its right side.
     */
    @Override
    public void getItemOffsets(
            @NonNull Rect rect,
            @NonNull View view,
            @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        if (!isViewStartTimeMode(parent)) return;
        rect.offset(0, parent.getHeight() * -1);
        rect.right -= markWidth;
    }

    /**
     * Draws the bars for one neighbouring holder beginning at startX, going right when
     * iterateForward is set or ending at startX otherwise. The holder's start offset maps to a
     * level index (200 levels, offset 2500, duration 10000 gives 50), computeMarkEnd gives the
     * last index, and the levels between are spread over seg bars, each averaging d levels. The
     * bar count and leftmost x are stored in result for the caller to continue from.
     */
    private void drawThumbnailRange(
            @NonNull Canvas canvas,
            @NonNull BaseTimelineThumbnailAdapter thumbnailAdapter,
            float markWidth,
            int left, int right,
            int lineY,
            int targetPosition,
            float[] ls, long i,
            @NonNull TimelineThumbnailHolder holder,
            float startX,
            boolean iterateForward,
            int dragPosition,
            boolean reverseLayout,
            @NonNull LayoutResult result) {
        int j = holder.getAdapterPosition();
        // Holders without an adapter position, such as ones being removed, draw nothing.
        if (j < 0) return;
        long offset = thumbnailAdapter.getStartOffsets().get(j);
        int index = (int) ((float) (ls.length * offset) / i);
        int kr = computeMarkEnd(
                j,
                reverseLayout,
                thumbnailAdapter,
                ls.length,
                i
        );
        int grr = kr - index + 1;
        int seg = Math.round((holder.getEndOffset() + (edgePadding) * 2) / markWidth);
        float segmentWidth = (holder.getEndOffset() + (edgePadding) * 2) / (float) seg;
        // Drawing backwards: the range ends at startX, so it starts one full range width to the
        // left.
        if (!iterateForward) startX -= (seg * segmentWidth);
        int d = grr / seg;
        boolean startTime = isStartTimeMode(
                thumbnailAdapter
        );
        // Ranges that end before the left edge are skipped entirely.
        if ((segmentWidth * seg) + startX > left) {
            float joffset = startX;
            for (int k = 0; k < seg; k++) {
                setMarkColor(
                        dragPosition == j,
                        startTime && (joffset + this.markWidth / 2.0F) < targetPosition
                );
                drawMark(
                        canvas,
                        joffset,
                        joffset + this.markWidth,
                        lineY,
                        barHeight,
                        index,
                        d,
                        ls
                );
                joffset += segmentWidth;
                if (joffset > right) break;
                // With fewer levels than bars, integer division spreads them evenly: 3 levels over
                // 6 bars advance by 0, 1, 0, 1, 0, 1.
                index += d < 1 ? (k + 1) * grr / seg - k * grr / seg : d;
                if (index >= ls.length) break;
                // Shrinks the last group so averaging stays inside the array.
                if (index + d >= ls.length)
                    d = ls.length - 1 - index;
            }
        }
        result.set(
                seg,
                startX
        );
    }

    /**
     * One pass: find the anchor holder (the dragged one, or the one under the centre line), map
     * its share of the timeline levels onto bars, continue with later levels to the right edge in
     * START_TIME mode, fill the other visible holders outward both ways, draw lead-in bars before
     * the first item, then the readout or marker. Any missing size, adapter, timeline, holder or
     * position ends the pass early.
     */
    @Override
    public void onDraw(
            @NonNull Canvas canvas,
            @NonNull RecyclerView view,
            @NonNull RecyclerView.State state) {
        super.onDraw(canvas, view, state);
        if (view.getHeight() == 0 || view.getWidth() == 0) return;
        BaseTimelineThumbnailAdapter adapter = TaskExecutor.castIfInstance(
                view.getAdapter(),
                BaseTimelineThumbnailAdapter.class
        );

        if (adapter == null) return;
        WaveformLoader.WaveformInfo timeline = adapter.getTimeline();

        if (timeline == null) return;
        if (timeline.durationMs <= 0) return;
        int left = view.getPaddingLeft();
        int right = view.getWidth() - view.getPaddingRight();
        // Bar baseline sits above the bottom padding and the label strip of height topOffset.
        int lineY = view.getHeight() - view.getPaddingBottom() - topOffset;
        int targetPosition = getCenterX(view);
        // Bar width plus gap; the anchor holder's bar count is its width divided by this.
        int span = gapSize + markWidth;
        List<TimelineThumbnailHolder> holders = CollectionUtils.mapList(DragAnimationUtils.getViewHolders(view),
                new TimelineCallbacks(1));
        int dragPosition = adapter.getDragPosition2();
        TimelineThumbnailHolder holder = dragPosition > -1 ?
                CollectionUtils.findLastMatch(holders, new MediaTask(dragPosition, 9)) :
                getTimelineHolder(DropTargetFinder.findDropTarget(view, targetPosition, edgePadding));

        if (holder == null) return;
        int markerIndex = holder.getAdapterPosition();
        if (markerIndex == -1) return;
        float scale = adapter.computeSpeedRatio();
        boolean startTime = isStartTimeMode(adapter);
        int leftWidth = 0;
        if (startTime) {
            // In START_TIME mode the covered width runs from the holder's end offset (at least 0)
            // to the centre line, and scale turns that width into milliseconds.
            leftWidth = Math.max(0, holder.getEndOffset()) + targetPosition;
        }

        long i = startTime ? (long) (leftWidth * scale) : adapter.getTotalDuration();
        if (i <= 0) return;
        long offset = !startTime ? adapter.getStartTimeMs() : 0;
        int level = timeline.levels.length;
        // Maps times to level indexes in proportion to the whole duration. Example: 1000 levels,
        // duration 20000, offset 5000 and i 10000 give start 250 and end 750.
        int startIndex = (int) ((float) (level * offset) / timeline.durationMs);
        int endIndex = (int) ((float) (level * i) / timeline.durationMs) + startIndex;
        if (startIndex > level || startIndex < 0 || startIndex >= endIndex)
            return;
        // Levels before the window feed the lead-in bars left of the first item.
        float[] ls = timeline.sliceLevels(
                0,
                startIndex
        );
        float[] currentLevels = timeline.sliceLevels(
                startIndex,
                endIndex
        );

        if (currentLevels == null || currentLevels.length == 0)
            return;
        // Only START_TIME mode continues past the window, so the rest is empty otherwise.
        float[] nextLevels = startTime ?
                timeline.sliceLevels(
                        endIndex,
                        level
                ) : new float[0];

        boolean reverseLayout = DragAnimationUtils.isReverseLayout(view);
        long startOffset = adapter.getStartOffsets().get(markerIndex);
        // Outside START_TIME mode only the anchor holder's share of the window is drawn here; the
        // other holders take theirs in drawThumbnailRange.
        int startI = startTime ? 0 : (int) ((float) (currentLevels.length * startOffset) / i);
        int endI = startTime ?
                currentLevels.length :
                computeMarkEnd(
                        markerIndex,
                        reverseLayout,
                        adapter,
                        currentLevels.length,
                        i
                ) - startI + 1;
        if (!startTime) leftWidth = holder.getEndOffset();
        int seg = (edgePadding * 2 + leftWidth) / span;
        float segmentWidth = (edgePadding * 2 + leftWidth) / (float) seg;
        float position;
        // Centred holders get bars centred on the item; otherwise bars start edgePadding before
        // its left edge.
        if (holder.isCentered()) {
            int itemLeft = holder.itemView.getLeft();
            int itemRight = holder.itemView.getRight();
            position = (itemRight + itemLeft) / 2.0F - (seg / 2.0F) * segmentWidth;
        } else {
            position = holder.itemView.getLeft() - edgePadding;
        }

        int d = endI / seg;
        long limitTime;
        long step;
        // Each bar stands for i / seg milliseconds; bars whose running time is at most the
        // listener's start time plus the snapped offset get the selected colour.
        if (startTime) {
            step = i / seg;
            long timeOffset = getTimeOffset(view);
            PositionListener positionListener =
                    this.positionListener;
            limitTime = positionListener != null ?
                    (positionListener.getStartTime() + timeOffset) : -1L;
        } else {
            limitTime = -1L;
            step = -1L;
        }
        float index = position;
        int current = startI, prevEnd = 1, repeat;
        long time = 0;
        for (int j = 0; j < seg; j++) {
            boolean ls2 = !startTime || (limitTime > 0 &&
                    time <= limitTime);
            boolean ls3 = startTime && ((index + markWidth / 2.0F) < targetPosition);
            setMarkColor(ls2, ls3);
            drawMark(
                    canvas,
                    index,
                    index + markWidth,
                    lineY,
                    barHeight,
                    current,
                    d,
                    currentLevels
            );
            index += segmentWidth;
            if (index > right) break;
            time += step;
            // When a level spans several bars (d < 1), the index advances only once prevEnd * endI
            // reaches seg. Example: endI 2, seg 6 gives repeats 0, 0, 1, so each level covers
            // three bars.
            repeat = d < 1 ? (prevEnd * endI >= seg ? 1 : 0) : prevEnd * d;
            current += repeat;
            if (d < 1 && repeat < 1)
                prevEnd++;
            else
                prevEnd = 1;
            if (current >= currentLevels.length) break;
            if (current + d >= currentLevels.length)
                d = currentLevels.length - 1 - current;
        }
        // Continues to the right edge with later levels, using the same stepping, as long as more
        // than d of them remain.
        if (startTime && nextLevels.length > d && index < right) {
            int j = 0;
            int count = d;
            while (index < right && j < nextLevels.length) {
                boolean ls2 = limitTime > 0 &&
                        time <= limitTime;
                boolean ls3 = startTime && ((index + (markWidth / 2.0F)) < targetPosition);
                setMarkColor(ls2, ls3);
                drawMark(
                        canvas,
                        index,
                        index + markWidth,
                        lineY,
                        barHeight,
                        j,
                        count,
                        nextLevels
                );
                index += segmentWidth;
                time += step;
                repeat = count < 1 ? (prevEnd * endI >= seg ? 1 : 0) : prevEnd * count;
                j += repeat;
                if (count < 1 && repeat < 1)
                    prevEnd++;
                else
                    prevEnd = 1;
                if (j + count >= nextLevels.length)
                    count = nextLevels.length - 1 - j;
            }
        }

        // Visual order is taken from the first and last holders' left edges so both layout
        // directions work; the first loop fills rightwards from the anchor's end, the second
        // leftwards from its start.
        int holderCount = holders.size();
        if (holderCount > 1) {
            boolean greater = holders.get(0).itemView.getLeft() < holders.get(holderCount - 1).itemView.getLeft();
            int holderIndex = holders.indexOf(holder);
            float offset3 = seg * segmentWidth + position;
            int start = greater ? holderIndex + 1 : holderIndex - 1;
            for (int i2 = start; greater ? i2 < holderCount : i2 >= 0; ) {
                TimelineThumbnailHolder rangeHolder =
                        holders.get(i2);
                drawThumbnailRange(
                        canvas,
                        adapter,
                        segmentWidth,
                        left,
                        right,
                        lineY,
                        targetPosition,
                        currentLevels,
                        i,
                        rangeHolder,
                        offset3,
                        true,
                        markerIndex,
                        reverseLayout,
                        spanResult
                );
                // Next range starts where this one ended.
                offset3 = spanResult.steps * segmentWidth + offset3;
                if (offset3 > right) break;
                i2 = greater ? i2 + 1 : i2 - 1;
            }
            offset3 = position;
            start = greater ? holderIndex - 1 : holderIndex + 1;
            for (int i2 = start; greater ? i2 >= 0 : i2 < holderCount; ) {
                TimelineThumbnailHolder rangeHolder =
                        holders.get(i2);
                drawThumbnailRange(
                        canvas,
                        adapter,
                        span,
                        left,
                        right,
                        lineY,
                        targetPosition,
                        currentLevels,
                        i,
                        rangeHolder,
                        offset3,
                        false,
                        markerIndex,
                        reverseLayout,
                        spanResult
                );
                // Backward ranges report their leftmost x, which becomes the next range's right
                // end.
                offset3 = spanResult.offset;
                if (offset3 < left) break;
                i2 = greater ? i2 - 1 : i2 + 1;
            }
        }


        // Lead-in bars go right to left from just before the first item, only while that item is
        // adapter position 0 and at least one level per bar is available, reading ls backwards d
        // levels at a time in the active colour.
        if (ls.length > 0 && d >= 1) {
            RecyclerView.ViewHolder firstHolder = DragAnimationUtils.getFirstViewHolder(view);
            if (firstHolder != null && firstHolder.getAdapterPosition() <= 0) {

            int offset2 = (int) Math.ceil(d);
            int endIndex2 = ls.length - offset2;
            float jn = firstHolder.itemView.getLeft() - this.markWidth;

            setMarkColor(
                    false,
                    true
            );
            while ((jn + this.markWidth) > left && endIndex2 >= 0) {

                drawMark(
                        canvas,
                        Math.max(jn, left),
                        jn + this.markWidth,
                        lineY,
                        barHeight,
                        endIndex2,
                        d,
                        ls
                );
                jn -= span;
                endIndex2 -= d;
            }
            }
        }
        scheduleLabelUpdate(
                canvas,
                view
        );
        drawMarkerLabel(
                canvas,
                view
        );
    }

    /**
     * In START_TIME mode the adapter gets the work through ArgDispatcher; otherwise the readout
     * state is reset so the next START_TIME readout starts again from the adapter's start time.
     */
    protected void scheduleLabelUpdate(@NonNull Canvas canvas, @NonNull RecyclerView view) {
        if (isViewStartTimeMode(view))
            TaskExecutor.consumeIfInstance(
                    view.getAdapter(),
                    BaseTimelineThumbnailAdapter.class,
                    new ArgDispatcher(this, 10,
                            view, canvas));
        else {
            lastPosition = -1L;
            baseOffset = null;
        }
    }

    /**
     * Hidden after release or in START_TIME mode, with markerBounds emptied so taps stop matching.
     * The first draw builds the bitmap for the current compactMode: compact mode removes any touch
     * listener and adds a centred text line, while full mode adds a listener that reads
     * markerBounds. The marker sits just left of the first item, vertically centred on the bar
     * baseline, and only while that item is adapter position 0.
     */
    protected void drawMarkerLabel(@NonNull Canvas canvas, @NonNull RecyclerView view) {
        if (released.get() || isViewStartTimeMode(view)) {
            markerBounds.setEmpty();
            return;
        }
        if (markerBitmap == null) {
            if (compactMode) {
                markerBitmap = createMarkerBitmap();
                DetachableTouchListener touchListener = this.touchListener;
                if (touchListener != null) {
                    view.removeOnItemTouchListener(touchListener);
                    this.touchListener = null;
                }
                labelLayout = createTextLayout(
                        ResourceUtils.getString(2131886356),
                        secondaryTextPaint
                );

            } else {
                markerBitmap = createLabelBitmap();
                view.addOnItemTouchListener((
                        touchListener = createTouchListener(view)
                ));
            }
        }
        int y = view.getHeight() - view.getPaddingBottom() - topOffset;
        if (labelLayout != null) {
            canvas.save();
            // Text is centred horizontally, 16 dp above the bar baseline.
            canvas.translate(
                    (view.getMeasuredWidth() - labelLayout.getWidth()) / 2F,
                    y - labelLayout.getHeight() - ViewUtils.dpToPx(16)
            );
            labelLayout.draw(
                    canvas
            );
            canvas.restore();
        }
        RecyclerView.ViewHolder firstHolder = DragAnimationUtils.getFirstViewHolder(view);
        if (firstHolder != null && firstHolder.getAdapterPosition() <= 0) {
            int offset = firstHolder.itemView.getLeft();
            int i = offset - edgePadding;
            i -= 1;
            canvas.save();
            try {
                markerBounds.set(
                        i - markerBitmap.getWidth(),
                        y - (markerBitmap.getHeight() / 2),
                        i,
                        y + (markerBitmap.getHeight() / 2)
                );
                canvas.drawBitmap(
                        markerBitmap,
                        null,
                        markerBounds,
                        null
                );
                // Bounds are drawn at full size first, then narrowed by half of each inset so taps
                // on the transparent edges do not count.
                markerBounds.left += (startInset >> 1);
                markerBounds.right -= (endInset >> 1);
            } finally {
                canvas.restore();
            }
        }
    }


    /**
     * True when range [l1, i] and range [l2, j] share a point: either end of the first lies in the
     * second, or the second lies inside the first. Example: [0, 10] and [5, 20] overlap because 10
     * falls in [5, 20].
     */
    protected boolean rangesOverlap(
            int l1,
            int i,
            int l2,
            int j) {
        return (l2 <= l1 && l1 <= j) ||
                (l2 <= i && i <= j) ||
                (l1 <= l2 && j <= i);
    }

    /**
     * Last level index for an item: the final index when it is the last item in layout order,
     * otherwise the next item's start offset mapped into offset levels, less one. Example: 200
     * levels, next start 5000 and duration 10000 give 99.
     */
    protected int computeMarkEnd(
            int index,
            boolean reverseLayout,
            BaseTimelineThumbnailAdapter adapter,
            int offset,
            long i) {
        if ((reverseLayout && index == 0) ^ (!reverseLayout &&
                index == adapter.getItemCount() - 1)) {
            return offset - 1;
        }
        int dest = reverseLayout ? index - 1 : index + 1;
        long offset2 = adapter.getStartOffsets().get(dest);
        return (int) ((float) (offset * offset2) / i) - 1;
    }

    /**
     * compareAndSet makes the teardown run once even if release is called again.
     */
    public void release() {
        if (released.compareAndSet(
                false,
                true
        )) {
            headerDecoration.release();
            DetachableTouchListener t = touchListener;
            if (t != null) t.detach();
            touchListener = null;
            timeChangeListener = null;
            positionListener = null;
        }
    }

    protected boolean isViewStartTimeMode(@NonNull RecyclerView view) {
        return isStartTimeMode(
                TaskExecutor.castIfInstance(
                        view.getAdapter(),
                        BaseTimelineThumbnailAdapter.class
                )
        );
    }

    protected boolean isStartTimeMode(
            @Nullable BaseTimelineThumbnailAdapter adapter) {
        return adapter != null && BaseTimelineThumbnailAdapter.Mode.START_TIME == adapter.getMode();
    }

    /**
     * 0 without a view; otherwise the renderer's snapped time for the current scroll position.
     */
    public long getTimeOffset(
            @Nullable RecyclerView view
    ) {
        long r = 0;
        if (view == null) return r;
        return headerDecoration.computeSnappedTime(this, view);
    }


    @Override
    public long getTimeForPosition(
            @NonNull RecyclerView view,
            int segmentWidth) {
        return computeStepSize(view, segmentWidth);
    }

    @Override
    protected long computeStepSize(@NonNull RecyclerView view, int segmentWidth) {
        BaseTimelineThumbnailAdapter thumbnailAdapter =
                TaskExecutor.castIfInstance(
                        view.getAdapter(),
                        BaseTimelineThumbnailAdapter.class
                );
        return (thumbnailAdapter == null ||
                BaseTimelineThumbnailAdapter.Mode.START_TIME !=
                        thumbnailAdapter.getMode()) ? super.computeStepSize(view, segmentWidth)
                : DEFAULT_TIME_SPAN;
    }

    /**
     * Gives the unscaled base width, unlike getSegmentWidth below.
     */
    @Override
    public int getItemOffset(@NonNull RecyclerView view) {
        return super.getSegmentWidth(view);
    }

    /**
     * Pixels per grid step: step time divided by milliseconds per pixel. Example: a 5000 ms step
     * at 50 ms per pixel gives 100 px; without a positive scale the base width is kept.
     */
    @Override
    protected int getSegmentWidth(@NonNull RecyclerView view) {
        long stepSize = computeStepSize(
                view,
                super.getSegmentWidth(
                        view
                )
        );
        float scale = getScale(view);
        return scale > 0 ? (int) (stepSize / scale) : super.getSegmentWidth(view);
    }

    public int getOffsetForTime(@Nullable RecyclerView view, long time) {
        return view != null ? headerDecoration.timeToPixels(this, view, time) : 0;
    }

    @Override
    public int getItemSpacing() {
        return topOffset;
    }

    public Rect getMarkerBounds() {
        return markerBounds;
    }

    /**
     * Compares the centre line, pushed right by markerInset, with the furthest right edge the list
     * content reaches.
     */
    public boolean isScrolledToEnd(
            @NonNull RecyclerView view) {
        int i = getCenterX(view) + markerInset;
        int maxRight = DragAnimationUtils.getMaxRight(view);
        return i >= maxRight;
    }

    public interface TimeChangeListener {

        void onMarkerTouched();

        void onTimeChanged(long time);
    }

    public interface PositionListener {

        long getStartTime();

        void onPositionChanged(long time);
    }

    /**
     * Output of drawThumbnailRange: bar count drawn and leftmost x.
     */
    static class LayoutResult {
        int steps;
        float offset;

        public void set(int used, float offset) {
            this.steps = used;
            this.offset = offset;
        }
    }

    /**
     * Keeps its RecyclerView so it can remove itself later; detach drops that reference afterward.
     */
    static class DetachableTouchListener
            extends RecyclerView.SimpleOnItemTouchListener {
        private RecyclerView recyclerView;

        public DetachableTouchListener(
                RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public void detach() {
            recyclerView.removeOnItemTouchListener(
                    this
            );
            recyclerView = null;
        }
    }
}
