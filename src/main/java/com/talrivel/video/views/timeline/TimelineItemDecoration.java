/*
 * Draws a timeline ruler behind a RecyclerView and pads its edge items. onDraw finds the leftmost
 * and rightmost visible holders and puts vertical ticks one segment width apart from the start
 * item's left edge. It records each tick x in the reused positions list and passes the list to the
 * onDrawPositions hook. onDrawOver then draws a dashed line at the center x above the items, and
 * getItemOffsets adds about half the width before the first item and after the last. Paints and
 * sizes are read once in the constructor, and subclasses tune the ruler by overriding getScale,
 * getStartOffset, getEndOffset, getHeightRatio and getMinSpacing.
 */
package com.talrivel.video.views.timeline;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.recyclerview.dragndrop.list.DragAnimationUtils;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class TimelineItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * getSegmentWidth divides the padded width into this many parts, so a 1000px content width
     * gives 100px segments unless the minimum spacing is larger.
     */
    protected static final int SEGMENT_COUNT = 10;

    protected Paint dashPaint;
    protected Paint linePaint;
    /**
     * Cleared and refilled on each onDraw, in left-to-right order, and may hold x values left of
     * the visible area.
     */
    @NonNull
    protected final List<Integer> positions;

    protected final int markerSize;
    protected final int markerInset;
    /**
     * Zero unless the constructor flag asks for it; it shifts both the line strip and the marker
     * insets down.
     */
    protected final int topOffset;

    protected int lineWidth;
    protected int lineColor;
    protected int dashWidth;
    protected int stripHeight;

    protected int dashLength;
    protected int dashColor;

    /**
     * Sizes and colors are read only here, so later resource changes do not reach the paints.
     */
    public TimelineItemDecoration(boolean addTopOffset) {
        markerSize = ResourceUtils.getDimensionPixelSize(2131165607);
        markerInset = ResourceUtils.getDimensionPixelSize(2131165606);
        topOffset = addTopOffset ? ResourceUtils.getDimensionPixelSize(2131165611) : 0;

        dashPaint = new Paint();
        linePaint = new Paint();
        positions = new ArrayList<>();

        lineWidth = ResourceUtils.getDimensionPixelSize(2131165609);
        lineColor = ResourceUtils.getResources().getColor(2131099928);
        dashWidth = ResourceUtils.getDimensionPixelSize(2131165603);
        stripHeight = ResourceUtils.getDimensionPixelSize(2131165610);

        dashLength = ResourceUtils.getDimensionPixelSize(2131165601);
        dashColor = ResourceUtils.getResources().getColor(2131099926);

        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dashWidth);
        dashPaint.setColor(dashColor);
        // Dash and gap share one length, so a dashLength of 6 draws 6px then skips 6px.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dashLength, dashLength}, 0);
        dashPaint.setPathEffect(dashPathEffect);

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setColor(lineColor);

    }

    protected float getHeightRatio() {
        return 0.25f;
    }

    protected int getStartOffset(@NonNull final RecyclerView parent, final RecyclerView.ViewHolder holder) {
        return holder.itemView.getLeft();
    }

    protected int getEndOffset(@NonNull final RecyclerView parent, final RecyclerView.ViewHolder holder) {
        return holder.itemView.getRight();
    }

    /**
     * The default of 0 makes computeStepSize return 0, so subclasses must return a positive scale
     * to get steps.
     */
    protected float getScale(@NonNull final RecyclerView parent) {
        return 0;
    }

    protected void onDrawPositions(@NonNull final Canvas c, @NonNull final RecyclerView parent, final List<Integer> positions,
                                   int top, int bottom) {
        // no-op by default
    }

    /**
     * With scale 10, a viewport of 250 and a min spacing of 90, minSize is 900 and curSize is
     * 2500, so step becomes round(2.5)*1000 = 3000, which already fits. With curSize 800 and
     * minSize 2500, step stays 1000 and doubles to 2000, then 4000.
     */
    protected long computeStepSize(@NonNull final RecyclerView parent, int viewport) {
        final float scale = getScale(parent);
        // The negated test also returns 0 when scale is NaN.
        if (!(scale > 0)) {
            return 0;
        }

        int minSize = (int) (getMinSpacing() * scale);
        int curSize = (int) (viewport * scale);

        // round to whole thousands, then double until the minimum spacing fits
        int step = 1000;
        if (curSize > step) {
            step = Math.round(curSize / 1000.0f) * 1000;
        }

        while (step < minSize) {
            step *= 2;
        }
        return step;
    }

    protected int getSegmentWidth(@NonNull final RecyclerView parent) {
        int left = parent.getLeft() + parent.getPaddingLeft();
        int right = parent.getRight() - parent.getPaddingRight();
        int segmentSize = (right - left) / SEGMENT_COUNT;
        // A 200px content width gives 20px segments, which this raises to 30dp, so ticks never get
        // closer than getMinSpacing.
        return Math.max(getMinSpacing(), segmentSize);
    }

    protected int getMinSpacing() {
        return ViewUtils.dpToPx(30);
    }

    @Override
    public void onDraw(@NonNull final Canvas c, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        int left = parent.getLeft() + parent.getPaddingLeft();
        int right = parent.getRight() - parent.getPaddingRight();
        Rect lineBounds = getLineBounds(parent);

        RecyclerView.ViewHolder topHolder = DragAnimationUtils.getFirstViewHolder(parent);
        RecyclerView.ViewHolder bottomHolder = DragAnimationUtils.getLastViewHolder(parent);
        // When there are no children, nothing is drawn, positions keeps the last frame's values
        // and onDrawPositions is skipped.
        if (topHolder == null || bottomHolder == null) {
            return;
        }

        // Whichever holder sits further left becomes the start, so the tick loop runs left to
        // right even when the adapter's first item is drawn on the right.
        RecyclerView.ViewHolder startHolder = topHolder.itemView.getLeft() < bottomHolder.itemView.getLeft() ? topHolder : bottomHolder;
        RecyclerView.ViewHolder endHolder = startHolder == topHolder ? bottomHolder : topHolder;

        int segmentWidth = getSegmentWidth(parent);

        // determine the basic offset;
        int stopSize = getEndOffset(parent, endHolder);
        int startSize = getStartOffset(parent, startHolder);

        positions.clear();
        // divide the timeline
        for (int i = startSize; i < right; i += segmentWidth) {
            if (i >= left) {
                drawVerticalLine(c, i, lineBounds.top, lineBounds.bottom);
            }

            positions.add(i);

            if (i >= stopSize) {
                break;
            }
        }

        onDrawPositions(c, parent, positions, lineBounds.top, lineBounds.bottom);
    }

    protected void drawVerticalLine(@NonNull final Canvas c, int x, int top, int bottom) {
        c.drawLine(x, top, x, bottom, linePaint);
    }

    @Override
    public void onDrawOver(@NonNull final Canvas c, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        Rect lineBounds = getLineBounds(parent);
        // Drawn in onDrawOver so the dashed marker sits above the item views; lineBounds.left is
        // the center x.
        drawDashedLine(c, parent, lineBounds.left, lineBounds.top, lineBounds.bottom);
    }

    protected void drawDashedLine(@NonNull final Canvas c, final RecyclerView parent, int x, int top, int bottom) {
        Path dashPath = new Path();
        dashPath.moveTo(x, top);
        dashPath.lineTo(x, bottom);
        c.drawPath(dashPath, dashPaint);
    }

    protected Rect getLineBounds(@NonNull final RecyclerView parent) {
        int top = parent.getPaddingTop();
        int x = getCenterX(parent);
        top += topOffset;
        int bottom = top + stripHeight;
        int bottomThreshold = parent.getHeight() - parent.getPaddingBottom();
        // Keeps the strip above the bottom padding even when topOffset plus stripHeight exceeds
        // the content height.
        if (bottom > bottomThreshold) {
            bottom = bottomThreshold;
        }
        // The rect has zero width because left and right are both the center x.
        return new Rect(x, top, x, bottom);
    }

    protected Rect getMarkerRect(@NonNull final RecyclerView parent) {
        int size = markerSize;

        // The rect's values serve as item offsets (insets), not drawing coordinates.
        int parentHeight = parent.getHeight() - parent.getPaddingBottom();
        int middle = 1 * topOffset + parent.getPaddingTop() + stripHeight / 2;
        int top = middle - parent.getPaddingTop() - size / 2;
        // With topOffset 0, top padding 10, stripHeight 100, size 20, height 200 and bottom
        // padding 10: middle is 60, top is 60-10-10 = 40 and bottom is 190-60-10 = 120.
        int bottom = parentHeight - middle - size / 2;

        // If the top inset would fall above topOffset, it is pulled down to topOffset and the
        // bottom inset shrinks by the same amount.
        if (top < topOffset) {
            bottom -= topOffset - top;
            top = topOffset;
        }

        return new Rect(markerInset, top, markerInset, bottom);
    }

    @Override
    public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        // outRect is left untouched until a layout manager, a measured size and an adapter are all
        // present.
        if (parent.getLayoutManager() == null) {
            return;
        }

        if (0 == parent.getHeight() || 0 == parent.getWidth()) {
            return;
        }

        if (null == parent.getAdapter()) {
            return;
        }

        // extra space before the first item and after the last one
        int width = parent.getWidth();
        int vidx = parent.getChildAdapterPosition(view);
        int max = parent.getAdapter().getItemCount();
        boolean first = vidx == 0;
        // With a single item, both flags are true: delta comes from the first-item formula and is
        // added on both sides.
        boolean last = vidx == max - 1;

        int delta = 0;

        int size = markerInset * 2;

        if (first) {
            // At width 1080 and markerInset 20, the first item gets (1080-20-2)/2 = 529 extra on
            // its left, and the last gets (1080-40)/2 = 520 on its right.
            delta = (width - markerInset - 2) / 2;
        } else if (last) {
            delta = (width - size) / 2;
        }

        Rect markerRect = getMarkerRect(parent);
        markerRect.left += first ? delta : 0;
        markerRect.right += last ? delta : 0;

        outRect.set(markerRect);
    }

    public int getCenterX(@NonNull final RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int width = parent.getWidth() - parent.getPaddingRight();
        // With no padding and width 1080 this gives 541, one pixel right of the midpoint.
        return (left + width) / 2 + 1;
    }

    public int getScaledHeight(@NonNull final RecyclerView parent) {
        int height = parent.getHeight() - parent.getPaddingBottom() - parent.getPaddingTop();
        // A content height of 200 and the default ratio 0.25 give 50.
        return (int) (height * getHeightRatio());
    }
}
