/*
 * Draws a horizontal angle dial and lets a drag change its value through TouchHandler. The dial
 * has a dashed line at zero, evenly spaced ticks, a highlighted marker at the current value and a
 * centred label with sign and degree symbol. Each onDraw with a nonzero size recomputes the padded
 * bounds. drawAll then normalizes the range, swapping min and max if they are reversed and
 * clamping value, before angleToX maps angles to pixel offsets. TouchHandler converts pixel deltas
 * back with pixelsToAngle, which depends on the bounds from the last draw, and then calls setValue
 * and the listeners held here.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.AppResources;
import com.talrivel.video.utils.BitmapUtils;
import com.utils.ViewUtils;

public class AngleEditView extends FrameLayout {
    private static final int DEFAULT_VALUE = 0;

    /**
     * The default range of -45..45 with 15-degree tick spacing gives six tick intervals across the
     * bounds.
     */
    private static final int DEFAULT_MIN_ANGLE = -45;
    private static final int DEFAULT_MAX_ANGLE = 45;
    private static final float DEFAULT_SCALE = 1.0f;
    private int value = DEFAULT_VALUE;

    private int minAngle = DEFAULT_MIN_ANGLE;
    private int maxAngle = DEFAULT_MAX_ANGLE;

    public int getMaxAngle() {
        return maxAngle;
    }

    public int getMinAngle() {
        return minAngle;
    }

    /**
     * Half the 6 dp tick size. Twice this plus xMargin sets how far below bounds.top the ticks,
     * the zero line and the marker start.
     */
    private float markRadius;

    private TextPaint textPaint;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint smallTextPaint;

    private static final int DEFAULT_STROKE_DP = 1;
    private static final int DEFAULT_TICK_DP = 6;
    private static final int DEFAULT_MARK_COUNT = 15;
    private static final int DEFAULT_TICK_COUNT = 15;
    private static final int DEFAULT_DASH_COUNT = 1;
    private static final int DEFAULT_DASH_DP = 6;
    private float xMargin;
    private float centreLineWidth;
    /**
     * Half the line width, so each tick rectangle is centred on its x.
     */
    private float vh;
    private PathEffect dashEffect;
    @Nullable
    private ValueChangeListener valueChangeListener;
    @Nullable
    private TouchEndListener touchEndListener;
    private float dash;
    @ColorInt
    private int lineColor;
    @ColorInt
    private int valueLineColor;
    @ColorInt
    private int dashColor;

    public AngleEditView(@NonNull Context context) {
        this(context, null);
    }

    public AngleEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AngleEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * smallTextPaint must exist before init styles it. The sign and degree layouts are built after
     * init so they measure the styled paint. The minusSize width is Math.round(w + .5), so a width
     * of 7.2 and a width of 7.0 both become 8.
     */
    public AngleEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        smallTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

        init(context, attrs);
        degreeLayout = new StaticLayout("°", smallTextPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        minusLayout = new StaticLayout("-", smallTextPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        minusSize = new org.jcodec.common.model.Size(Math.round(.5f + minusLayout.getLineWidth(0)), minusLayout.getHeight());
    }

    /**
     * These accessors let TouchHandler read the value and both listeners.
     */
    static int readValue(AngleEditView view) {
        return view.value;
    }

    static ValueChangeListener getValueListener(AngleEditView view) {
        return view.valueChangeListener;
    }

    static TouchEndListener getTouchEndListener(AngleEditView view) {
        return view.touchEndListener;
    }

    private StaticLayout minusLayout;
    private StaticLayout degreeLayout;
    private org.jcodec.common.model.Size minusSize;
    @NonNull
    private final Rect bounds = new Rect();

    private boolean touches = true;

    /**
     * Attribute values are stored without range checks; swapping and clamping only happen in
     * normalizeRange on the next draw or setValue.
     */
    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        if (attrs != null) {
            final TypedArray typedArray =
                    context.getTheme().obtainStyledAttributes(attrs, AppResources.Styleable.AngleEditView, 0, 0);
            try {
                value = typedArray.getInt(0, value);
                minAngle = typedArray.getInt(3, minAngle);
                maxAngle = typedArray.getInt(2, maxAngle);
                touches = typedArray.getBoolean(1, touches);
            } finally {
                typedArray.recycle();
            }
        }

        lineColor = ViewUtils.getThemeData(getContext(), 2130968630);
        valueLineColor = ViewUtils.getThemeData(getContext(), 2130968626);
        int textStyle = ViewUtils.getThemeResourceId(getContext(), 2130968628);
        dashColor = ViewUtils.getThemeData(getContext(), 2130968629);

        // With density 2: markRadius is 6 px, xMargin 30 px, line width 2 px and dash 12 px, so
        // ticks start 42 px below bounds.top.
        final float displayDensity = ViewUtils.density();
        markRadius = DEFAULT_TICK_DP * displayDensity / 2f;
        xMargin = DEFAULT_TICK_COUNT * displayDensity;
        centreLineWidth = 1f * displayDensity;
        vh = centreLineWidth / 2f;
        dash = DEFAULT_DASH_DP * displayDensity;

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(centreLineWidth);
        linePaint.setColor(lineColor);

        valueLinePaint.setStyle(Paint.Style.STROKE);
        valueLinePaint.setStrokeWidth(centreLineWidth);
        valueLinePaint.setColor(valueLineColor);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        ViewUtils.applyTextAppearance(context, textPaint, textStyle);
        this.textPaint = textPaint;

        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(centreLineWidth);
        dashPaint.setColor(dashColor);

        // Equal on and off lengths give 6 dp dashes separated by 6 dp gaps.
        dashEffect = new DashPathEffect(new float[] {dash, dash}, 0);

        BitmapUtils.applyTextAppearance(context, smallTextPaint, 2131952178);

        setTouchEnabled(touches);
    }

    /**
     * Maps [minAngle, maxAngle] linearly onto an offset in [0, bounds width]. For example, with
     * range -45..45 and width 900, angle 0 maps to 450 and angle 45 maps to 900. A zero-width
     * range returns 0 instead of dividing by zero.
     */
    protected int angleToX(int angle) {
        if (maxAngle == minAngle) {
            return 0;
        }
        return Math.round((float) (angle - minAngle) / (maxAngle - minAngle) * bounds.width());
    }

    protected int getZeroX() {
        return angleToX(0);
    }

    protected void drawValueLabel(@NonNull Canvas canvas) {
        if (bounds.isEmpty()) {
            return;
        }

        // text centre
        final StaticLayout angleLayout = new StaticLayout("" + Math.abs(value), smallTextPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

        // The width is rounded up the same way as minusSize, and the degree sign is drawn exactly
        // this many pixels to the right of the digits.
        final org.jcodec.common.model.Size valueSize = new org.jcodec.common.model.Size(Math.round(.5f + angleLayout.getLineWidth(0)), angleLayout.getHeight());

        canvas.save();
        try {
            // Subtraction binds tighter than the shift, so each argument is half the leftover
            // space. Bounds of 900x100 with 30x40 text start the label at (435, 30), measured from
            // the canvas origin rather than bounds.left and bounds.top.
            canvas.translate(bounds.width() - valueSize.getWidth() >> 1, bounds.height() - valueSize.getHeight() >> 1);
            if (value < 0) {
                // The minus sign goes left of the digits, vertically centred on their height. The
                // translation is then undone so the digits keep the centred position.
                canvas.translate(-minusSize.getWidth(), (valueSize.getHeight() - minusSize.getHeight()) / 2f);
                minusLayout.draw(canvas);
                canvas.translate(minusSize.getWidth(), -(valueSize.getHeight() - minusSize.getHeight()) / 2f);
            }
            angleLayout.draw(canvas);
            canvas.translate(valueSize.getWidth(), 0);
            degreeLayout.draw(canvas);
        } finally {
            canvas.restore();
        }
    }

    /**
     * Draws a dashed line from the tick top to bounds.bottom, then a solid dash-length segment at
     * the bottom. The path effect is cleared between the two because dashPaint is shared, which is
     * also why it is set again on each call.
     */
    protected void drawCenterLine(@NonNull Canvas canvas, int x) {
        int topY = (int) (markRadius * 2f + bounds.top + xMargin);

        dashPaint.setPathEffect(dashEffect);

        Path path = new Path();
        path.moveTo(x, topY);
        path.lineTo(x, bounds.bottom);
        canvas.drawPath(path, dashPaint);

        dashPaint.setPathEffect(null);
        Path path2 = new Path();
        path2.moveTo(x, bounds.bottom);
        path2.lineTo(x, bounds.bottom - dash);
        canvas.drawPath(path2, dashPaint);
    }

    protected void drawAll(@NonNull Canvas canvas) {
        normalizeRange();
        // delta is the pixel width of 15 degrees, width / ((max - min) / 15); with width 900 and
        // range 90 that is 900 / 6 = 150.
        float delta = (float) bounds.width() / (((float) maxAngle - minAngle) / DEFAULT_TICK_COUNT);

        int zeroX = getZeroX();
        int xPos = angleToX(value);

        // Drawing order sets stacking: ticks, then the zero line, then the value marker, then the
        // label on top.
        drawTicks(canvas, -xPos, delta);
        drawCenterLine(canvas, zeroX);

        drawCenterMarker(canvas, xPos);
        drawValueLabel(canvas);
    }

    /**
     * Swaps a reversed range, then clamps value. For example, min 30 with max -30 becomes -30..30,
     * and a value of 50 becomes 30.
     */
    private void normalizeRange() {
        if (minAngle > maxAngle) {
            int tmp = minAngle;
            minAngle = maxAngle;
            maxAngle = tmp;
        }
        if (value < minAngle) {
            value = minAngle;
        } else if (value > maxAngle){
            value = maxAngle;
        }
    }

    /**
     * Draws ticks every delta pixels on both sides of xTick0 but not at xTick0 itself, stopping
     * past bounds.left and bounds.right. drawAll passes -xPos. With xPos 450 and delta 150, the
     * left loop draws nothing and the right loop starts at -300, so ticks fall on multiples of
     * 150.
     */
    protected void drawTicks(@NonNull Canvas canvas, int xTick0, float delta) {
        int yPos = (int) (markRadius * 2f + bounds.top + xMargin);

        for (float x = xTick0 - delta;x >= bounds.left;x -= delta) {
            canvas.drawRect(
                    x - vh,
                    yPos,
                    x + vh,
                    bounds.bottom,
                    linePaint);
        }
        for (float x = xTick0 + delta;x <= bounds.right;x += delta) {
            canvas.drawRect(
                    x - vh,
                    yPos,
                    x + vh,
                    bounds.bottom,
                    linePaint);
        }
    }

    protected void drawCenterMarker(@NonNull Canvas canvas, int xPos) {
        // value marker: a line with rounded ends and a "0" label above it
        int yPos = (int) (markRadius * 2f + bounds.top + xMargin);

        final float hw = centreLineWidth / 2f;
        float markerX = xPos;
        float markerTop = yPos;

        canvas.drawRect(markerX - hw, markerTop, markerX + hw, bounds.bottom, valueLinePaint);
        // These are half-circle caps of radius hw. Start 180 with sweep 180 covers the upper half
        // at the top end; start 0 with sweep 180 covers the lower half at the bottom end.
        canvas.drawArc(markerX - hw, markerTop - hw, markerX + hw, markerTop + hw, 180, 180, true, valueLinePaint);
        canvas.drawArc(markerX - hw, bounds.bottom - hw, markerX + hw, bounds.bottom + hw, 0, 180, true, valueLinePaint);
        // The y argument is the text baseline, so the glyphs sit above bounds.top, in the top
        // padding.
        canvas.drawText("0", xPos - textPaint.measureText("0") / 2, bounds.top, textPaint);
    }

    /**
     * Each enable installs a fresh TouchHandler, which drops any drag state held by the previous
     * one.
     */
    public void setTouchEnabled(boolean touchEnabled) {
        if (!touchEnabled) {
            setOnTouchListener(null);
        } else {
            setOnTouchListener(new TouchHandler(this));
        }
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (width == 0) {
            return;
        }
        int height = getHeight();
        if (height == 0) {
            return;
        }
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        // bounds is the padded content area. Because pixelsToAngle reads it, pixelsToAngle returns
        // 0 until a draw with a nonzero size has run.
        bounds.set(paddingLeft,paddingTop,width-paddingRight,height-paddingBottom);

        drawAll(canvas);
    }

    /**
     * The equality check uses the raw argument; the stored value is then clamped, so setValue(60)
     * with range -45..45 stores 45.
     */
    public void setValue(int value) {
        if (this.value != value) {
            this.value = value;
            normalizeRange();
            invalidate();
        }
    }

    public void setValueChangeListener(@Nullable ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    public void setTouchEndListener(@Nullable TouchEndListener touchEndListener) {
        this.touchEndListener = touchEndListener;
    }

    /**
     * The range setters do not reclamp value or fix a reversed range; normalizeRange does that at
     * the next draw.
     */
    public void setMaxAngle(int maxAngle) {
        if (this.maxAngle != maxAngle) {
            this.maxAngle = maxAngle;
            invalidate();
        }
    }

    public void setMinAngle(int minAngle) {
        if (this.minAngle != minAngle) {
            this.minAngle = minAngle;
            invalidate();
        }
    }

    /**
     * Inverse scale of angleToX without the offset, truncated toward zero. With width 900 and
     * range 90, 25 px gives 2 and 9 px gives 0. Returns 0 for an empty range or zero-width bounds.
     */
    protected int pixelsToAngle(int pixels) {
        if (maxAngle == minAngle || bounds.width() == 0) {
            return 0;
        }
        return (int) ((pixels / (bounds.width() * 1f)) * (maxAngle - minAngle));
    }


    /**
     * TouchHandler calls this with the clamped value after each nonzero drag step.
     */
    public interface ValueChangeListener {
        void onValueChanged(int newValue);
    }

    /**
     * TouchHandler passes false whenever a touch ends or is cancelled.
     */
    public interface TouchEndListener {
        void onTouchEnd(boolean touching);
    }
}
