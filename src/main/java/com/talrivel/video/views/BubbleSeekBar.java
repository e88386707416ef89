/*
 * Maps values to x positions along a track inset by half the thumb at each end: toX for drawing
 * and toValue for touches, both over the shared minimum and maximum. Touches run through moveTo,
 * which sets progress and bubbleProgress and reports each move as from the user. Calls from code
 * go through setProgress, which clamps and reports as not from the user. onDraw paints this state
 * in layers: track, markers, section texts or ticks, thumb, then the bubble. Adding a speed marker
 * sets the bounds from its position and turns on rounding when a drag ends.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Range;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.talrivel.video.data.models.templates.SocialMarker;
import com.talrivel.video.data.models.templates.SpeedMarker;
import com.talrivel.video.data.models.templates.VolumeMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal seek bar over [minimum, maximum] (0 to 100 unless set, or the span of its speed
 * markers) with coloured markers on the track, optional section texts and ticks under it, and a
 * bubble above the thumb that shows the value while it is dragged. Listeners hear every change; onProgressFinished comes only when a
 * drag ends.
 */
public class BubbleSeekBar extends View {

    /**
     * A point of the bar that stands for a value: findMarker answers the marker whose range holds
     * the value asked for.
     */
    public static class Marker {
        private final String label;
        /**
         * Not final, because setValue moves it together with range.
         */
        private float value;
        private Range<Float> range;
        @ColorRes
        private final int colorRes;
        @DrawableRes
        private final int iconRes;
        @DrawableRes
        private final int markerIconRes;

        Marker(@NonNull String label, float value, @NonNull Range<Float> range, @ColorRes int colorRes,
               @DrawableRes int iconRes, @DrawableRes int markerIconRes) {
            this.label = label;
            this.value = value;
            this.range = range;
            this.colorRes = colorRes;
            this.iconRes = iconRes;
            this.markerIconRes = markerIconRes;
        }

        @NonNull
        public String getLabel() {
            return label;
        }

        @DrawableRes
        public int getIconRes() {
            return iconRes;
        }

        public float getValue() {
            return value;
        }

        /**
         * Moves the marker; its range moves with it and keeps its width.
         */
        public void setValue(float value) {
            // E.g. a marker at 10 with range [8, 12] moved to 15 gets a shift of 5 and the range
            // [13, 17].
            float shift = value - this.value;
            this.range = Range.create(range.getLower() + shift, range.getUpper() + shift);
            this.value = value;
        }
    }

    /**
     * Gives the texts shown under the bar: the array maps each of the sectionCount + 1 evenly
     * spaced marks, by index, to its text.
     */
    public interface SectionTextProvider {
        /**
         * Returns the texts to draw, keyed by mark index. onDraw places key k at fraction k /
         * sectionCount of the track and draws String.valueOf of each value, so the provider may
         * fill the given array or return another one.
         */
        SparseArray provideSectionTexts(int sectionCount, SparseArray array);
    }

    public abstract static class SeekBarListener {
        public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }

        public void onProgressFinished(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        }
    }

    /**
     * Kept in insertion order. findMarker and onDraw both walk it in this order, so where ranges
     * overlap the earliest added marker wins lookups and later ones are drawn on top.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Reused on every draw and cleared first, so texts from an earlier provider call don't linger.
     */
    private final SparseArray<String> sectionTexts = new SparseArray<>();

    private float minimum = 0f;
    private float maximum = SeekBarDefaults.MAX_PROGRESS;
    /**
     * Kept inside [minimum, maximum] by setProgress and by toValue's clamp; setMinimum and
     * setMaximum re-clamp it.
     */
    private float progress;
    /**
     * Can differ from progress after setBubbleProgress; setProgress and moveTo bring it back in
     * line.
     */
    private float bubbleProgress;
    private boolean bubbleVisible;
    private boolean showSectionText;
    private boolean showTicks;
    /**
     * Turned on by the first speed marker and never turned off in this class; it makes a finished
     * drag round the value to a whole number.
     */
    private boolean snapToPositions;
    /**
     * Converted with the system display metrics when the view is created; the setters take pixel
     * values.
     */
    private int thumbSize = dpToPx(24);
    private int markerSize = dpToPx(16);
    private int squareSize = dpToPx(4);
    private float labelTextSize = toSp(14);
    private float tickTextSize = toSp(12);
    @Nullable
    private Marker selectedMarker;
    @Nullable
    private SectionTextProvider sectionTextProvider;
    @Nullable
    private SeekBarListener listener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    public static float toSp(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static void refreshPosted(BubbleSeekBar seekBar) {
        seekBar.refreshBubble();
    }

    public static void showBubblePosted(BubbleSeekBar seekBar) {
        // Only flips the flag and redraws; onDraw draws the bubble while the flag is true.
        seekBar.bubbleVisible = true;
        seekBar.invalidate();
    }

    public static void hideBubblePosted(BubbleSeekBar seekBar) {
        seekBar.bubbleVisible = false;
        seekBar.invalidate();
    }

    /**
     * A speed marker sits at its position and covers that position only. The positions of the
     * speed markers are the bar's positions: the range spans them and a drag ends on one of them.
     */
    public void addMarker(@NonNull SpeedMarker marker, @ColorRes int colorRes) {
        float pos = marker.getPos();
        // markers.isEmpty() counts markers of every kind. E.g. speed markers at 2, 0 and 4 added
        // to an empty bar give [2, 2], then [0, 2], then [0, 4]; a speed marker added after an
        // icon or social marker only widens the current bounds.
        minimum = markers.isEmpty() ? pos : Math.min(minimum, pos);
        maximum = markers.isEmpty() ? pos : Math.max(maximum, pos);
        snapToPositions = true;
        // A zero-width range, so findMarker finds this marker only at exactly its position.
        addMarker(marker.getName(), pos, Range.create(pos, pos), colorRes, 0, 0);
    }

    public void addIconMarker(@NonNull VolumeMarker marker, @ColorRes int colorRes, @DrawableRes int iconRes) {
        addMarker(marker.getName(), marker.getPos(), marker.getRange(), colorRes, iconRes, iconRes);
    }

    public void addSocialMarker(@NonNull SocialMarker marker, @ColorRes int colorRes, @DrawableRes int iconRes,
                                @DrawableRes int markerIconRes) {
        // The social marker's duration, not a position, becomes its value on the bar.
        addMarker(marker.getName(), marker.getDuration(), marker.getRange(), colorRes, iconRes, markerIconRes);
    }

    public void addMarker(@NonNull String label, float value, @NonNull Range<Float> range, @ColorRes int colorRes,
                          @DrawableRes int iconRes, @DrawableRes int markerIconRes) {
        markers.add(new Marker(label, value, range, colorRes, iconRes, markerIconRes));
        invalidate();
    }

    /**
     * The first marker, in the order added, whose range holds value; null when none does.
     */
    @Nullable
    public Marker findMarker(float value) {
        for (Marker marker : markers) {
            // Range.contains includes both ends, so at a shared boundary the earlier marker is
            // returned.
            if (marker.range.contains(value)) {
                return marker;
            }
        }
        return null;
    }

    public void selectMarker(@Nullable Marker marker) {
        selectedMarker = marker;
        invalidate();
    }

    public void setSeekBarListener(@Nullable SeekBarListener listener) {
        this.listener = listener;
    }

    public void setSectionTextProvider(@Nullable SectionTextProvider provider) {
        this.sectionTextProvider = provider;
        invalidate();
    }

    public void setShowSectionText(boolean showSectionText) {
        this.showSectionText = showSectionText;
        invalidate();
    }

    public void setShowTicks(boolean showTicks) {
        this.showTicks = showTicks;
        invalidate();
    }

    public void setThumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
        // The thumb size feeds the measured height and the track insets, so it needs a new layout,
        // not just a redraw.
        requestLayout();
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        invalidate();
    }

    public void setSquareSize(int squareSize) {
        this.squareSize = squareSize;
        invalidate();
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
        requestLayout();
    }

    public void setTickTextSize(float tickTextSize) {
        this.tickTextSize = tickTextSize;
        requestLayout();
    }

    public void setMinimum(float minimum) {
        // setProgress re-clamps the current value to the new bound and tells the listener, even
        // when the value did not change.
        this.minimum = minimum;
        setProgress(progress);
    }

    public void setMaximum(float maximum) {
        this.maximum = maximum;
        setProgress(progress);
    }

    /**
     * The value rounded to a whole number.
     */
    public int getProgress() {
        // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(progress);
    }

    public float getValue() {
        return progress;
    }

    public void setValue(float value) {
        setProgress(value);
    }

    public void setSpeedMarker(@NonNull SpeedMarker marker) {
        setProgress(marker.getPos());
    }

    /**
     * Clamps the value into [minimum, maximum] and tells the listener, as not from the user.
     */
    public void setProgress(float value) {
        // E.g. with bounds 0 and 100, a value of 130 becomes 100. If minimum is above maximum,
        // minimum wins: with bounds 10 and 5, a value of 7 gives min(5, 7) = 5, then max(10, 5) =
        // 10.
        progress = Math.max(minimum, Math.min(maximum, value));
        // The bubble follows, dropping any value set through setBubbleProgress.
        bubbleProgress = progress;
        invalidate();
        if (listener != null) {
            // Called even when the clamped value equals the old one.
            listener.onProgressChanged(this, getProgress(), progress, false);
        }
    }

    /**
     * The value the bubble shows; setProgress sets it too.
     */
    public void setBubbleProgress(float value) {
        bubbleProgress = value;
        refreshBubble();
    }

    public void refreshBubble() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int textHeight = Math.round(labelTextSize + (showSectionText || showTicks ? tickTextSize : 0));
        // The doubled text height leaves room for the bubble above the track and the texts below
        // it. E.g. at density 1 with a 24 thumb, 14 label and 12 tick size and ticks shown: 24 +
        // 26 * 2 = 76 plus padding.
        int wanted = getPaddingTop() + getPaddingBottom() + Math.max(thumbSize, markerSize) + textHeight * 2;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    private float trackLeft() {
        // Insetting the track ends by half the thumb keeps the thumb fully inside the padding at
        // both extremes.
        return getPaddingLeft() + thumbSize / 2f;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbSize / 2f;
    }

    private float toX(float value) {
        float span = maximum - minimum;
        // A zero or negative span puts every value at the left end instead of dividing by zero.
        // E.g. bounds 0 to 100 on a track from 20 to 220: value 25 gives 20 + 0.25 * 200 = 70.
        float fraction = span > 0 ? (value - minimum) / span : 0f;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float toValue(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width > 0 ? (x - trackLeft()) / width : 0f;
        // The fraction is clamped to [0, 1], so touches past either end pin to a bound. E.g. on a
        // track from 20 to 220, x = 270 gives fraction 1.25, clamped to 1, so the value is
        // maximum.
        return minimum + Math.max(0f, Math.min(1f, fraction)) * (maximum - minimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track's centre lies below two label heights of bubble space, in the middle of the
        // taller of thumb and marker.
        float centerY = getPaddingTop() + labelTextSize * 2 + Math.max(thumbSize, markerSize) / 2f;
        float left = trackLeft();
        float right = trackRight();
        float thumbX = toX(progress);

        // The whole track is drawn in a translucent colour first, then the part left of the thumb
        // opaque over it, so the filled part shows the progress.
        paint.setColor(0x66FFFFFF);
        rect.set(left, centerY - squareSize / 2f, right, centerY + squareSize / 2f);
        canvas.drawRect(rect, paint);
        paint.setColor(0xFFFFFFFF);
        rect.set(left, centerY - squareSize / 2f, thumbX, centerY + squareSize / 2f);
        canvas.drawRect(rect, paint);

        for (Marker marker : markers) {
            // Markers outside the current bounds are skipped, not pinned to the ends.
            if (marker.value < minimum || marker.value > maximum) continue;
            float x = toX(marker.value);
            // The selected marker is matched by identity and drawn 1.5 times larger.
            float size = marker == selectedMarker ? markerSize * 1.5f : markerSize;
            // A markerIconRes of 0 means no icon: a circle in the marker's colour is drawn
            // instead, or in white when colorRes is 0.
            Drawable icon = marker.markerIconRes != 0 ? ContextCompat.getDrawable(getContext(), marker.markerIconRes) : null;
            if (icon != null) {
                icon.setBounds(Math.round(x - size / 2), Math.round(centerY - size / 2),
                        Math.round(x + size / 2), Math.round(centerY + size / 2));
                icon.draw(canvas);
            } else {
                paint.setColor(marker.colorRes != 0 ? ContextCompat.getColor(getContext(), marker.colorRes) : 0xFFFFFFFF);
                canvas.drawCircle(x, centerY, size / 2, paint);
            }
        }

        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(tickTextSize);
        float textY = centerY + Math.max(thumbSize, markerSize) / 2f + tickTextSize;
        // n markers give n - 1 sections, and at least one. E.g. 5 speed markers give 4 sections,
        // with marks at 0, 1/4, 1/2, 3/4 and 1 of the track.
        int sectionCount = Math.max(1, markers.size() - 1);
        if (showSectionText && sectionTextProvider != null) {
            sectionTexts.clear();
            SparseArray texts = sectionTextProvider.provideSectionTexts(sectionCount, sectionTexts);
            for (int i = 0; i < texts.size(); i++) {
                // Marks are spaced evenly by index, not placed at marker values, so they line up
                // with markers only when those are evenly spaced.
                float x = left + (right - left) * texts.keyAt(i) / sectionCount;
                canvas.drawText(String.valueOf(texts.valueAt(i)), x, textY, textPaint);
            }
        } else if (showTicks) {
            for (Marker marker : markers) {
                canvas.drawText(String.valueOf(Math.round(marker.value)), toX(marker.value), textY, textPaint);
            }
        }

        paint.setColor(0xFFFFFFFF);
        // The thumb is drawn after the markers and texts, so it covers them.
        canvas.drawCircle(thumbX, centerY, thumbSize / 2f, paint);

        if (bubbleVisible) {
            textPaint.setTextSize(labelTextSize);
            String text = String.valueOf(Math.round(bubbleProgress));
            // The bubble sits over bubbleProgress, which can differ from the thumb's position
            // after setBubbleProgress.
            float bubbleX = toX(bubbleProgress);
            // Half of the text width plus half the text size as side padding.
            float halfWidth = textPaint.measureText(text) / 2 + labelTextSize / 2;
            rect.set(bubbleX - halfWidth, getPaddingTop(), bubbleX + halfWidth, getPaddingTop() + labelTextSize * 1.5f);
            canvas.drawRoundRect(rect, labelTextSize / 2, labelTextSize / 2, paint);
            textPaint.setColor(0xFF000000);
            canvas.drawText(text, bubbleX, getPaddingTop() + labelTextSize * 1.15f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes no touches, so they pass on to other views.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                showBubblePosted(this);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The up or cancel position is applied as a last move, so the listener gets one
                // more onProgressChanged before onProgressFinished.
                moveTo(event.getX());
                if (snapToPositions) {
                    // E.g. 2.6 becomes 3; setProgress then tells the listener again, this time
                    // with fromUser false.
                    setProgress(Math.round(progress));
                }
                hideBubblePosted(this);
                if (listener != null) {
                    listener.onProgressFinished(this, getProgress(), progress, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        // Bypasses setProgress, since toValue already clamps, so these changes are reported with
        // fromUser true.
        progress = toValue(x);
        bubbleProgress = progress;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), progress, true);
        }
    }
}
