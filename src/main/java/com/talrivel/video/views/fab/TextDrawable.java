/*
 * Draws a CharSequence as a Drawable, either laid out by a StaticLayout and centered in the bounds
 * or along a Path. The constructor seeds size, typeface, style and color from the theme's
 * textAppearance. Each setter that changes the text, alignment, path or paint metrics goes through
 * updateLayout, which rebuilds the layout and intrinsic bounds and invalidates. Color comes from a
 * ColorStateList resolved against the drawable state in updateTextColor, so state changes recolor
 * the text. Setting a path drops the layout, which makes the intrinsic size -1.
 */
package com.talrivel.video.views.fab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextDrawable extends Drawable {
    private static final int TYPEFACE_SANS = 1;
    private static final int TYPEFACE_SERIF = 2;
    private static final int TYPEFACE_MONOSPACE = 3;
    private static final int[] TEXT_APPEARANCE_ATTRS = new int[]{android.R.attr.textAppearance};
    /**
     * The constructor's switch matches positions 0 to 3 in this array, so reordering the entries
     * means changing its cases.
     */
    private static final int[] TEXT_ATTRS = new int[]{
            android.R.attr.textSize, android.R.attr.typeface,
            android.R.attr.textStyle, android.R.attr.textColor
    };

    private StaticLayout layout;
    private Path textPath;
    private Resources resources;
    private TextPaint textPaint;
    private ColorStateList textColors;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * Empty while a path is set, which makes both intrinsic sizes -1.
     */
    private Rect textBounds;
    private CharSequence text = "";

    public TextDrawable(Context context) {
        this.resources = context.getResources();
        this.textBounds = new Rect();

        // Flag 1 is Paint.ANTI_ALIAS_FLAG; the density is copied so the paint measures for this
        // display.
        this.textPaint = new TextPaint(1);
        this.textPaint.density = this.resources.getDisplayMetrics().density;
        this.textPaint.setDither(true);

        TypedArray a = context.getTheme().obtainStyledAttributes(TEXT_APPEARANCE_ATTRS);
        // -1 marks a theme without a textAppearance, in which case all defaults below are kept.
        int textAppearanceId = a.getResourceId(0, -1);
        a.recycle();
        TypedArray atf = null;
        if (textAppearanceId != -1) {
            atf = context.obtainStyledAttributes(textAppearanceId, TEXT_ATTRS);
        }

        // Defaults are a 15 px size and -1 for no typeface family and no style; the color falls
        // back to opaque black below.
        int ts = 15, tf = -1, ts2 = -1;
        ColorStateList tc = null;
        if (atf != null) {
            for (int i = 0; i < atf.getIndexCount(); i++) {
                int attr = atf.getIndex(i);

                switch (attr) {
                    case 0:
                        ts = atf.getDimensionPixelSize(attr, ts);
                        break;
                    case 1:
                        tf = atf.getInt(attr, tf);
                        break;
                    case 2:
                        ts2 = atf.getInt(attr, ts2);
                        break;
                    case 3:
                        tc = atf.getColorStateList(attr);
                }
            }

            atf.recycle();
        }

        if(tc == null) {
            tc = ColorStateList.valueOf(0xFF000000);
        }

        // setTextSizePx builds the first layout only if ts differs from the paint's current size.
        setColorStateList(tc);
        setTextSizePx(ts);
        Typeface tface = null;
        // Values 1 to 3 follow the android:typeface enum for sans, serif and monospace; anything
        // else keeps the default family.
        switch (tf){
            case TYPEFACE_SANS:
                tface = Typeface.SANS_SERIF;
                break;
            case TYPEFACE_SERIF:
                tface = Typeface.SERIF;
                break;
            case TYPEFACE_MONOSPACE:
                tface = Typeface.MONOSPACE;
                break;
            default:
                tface = null;
        }
        setTypefaceStyle(tface, ts2);
    }

    /**
     * Width of the widest line, truncated to whole pixels, used to center the layout horizontally.
     */
    private int getTextWidth() {
        double lineWidth = 0;
        for(int i = 0; i < this.layout.getLineCount(); i++) {
            lineWidth = Math.max(lineWidth, this.layout.getLineWidth(i));
        }
        return (int)lineWidth;
    }

    private void updateLayout() {
        if (this.textPath != null) {
            this.layout = null;
            this.textBounds.setEmpty();
        } else {
            // The width is the widest paragraph measured unwrapped and rounded up, so lines break
            // only at newlines; a text measuring 20.3 px gets a 21 px layout.
            int textWidth = (int)Math.ceil(Layout.getDesiredWidth(this.text, this.textPaint));
            this.layout = new StaticLayout(this.text, this.textPaint, textWidth, this.alignment, 1.0F, 0.0F, false);
            this.textBounds.set(0, 0, this.layout.getWidth(), this.layout.getHeight());
        }

        this.invalidateSelf();
    }

    private void setTextSizePx(float px) {
        if(px != this.textPaint.getTextSize()) {
            this.textPaint.setTextSize(px);
            this.updateLayout();
        }
    }

    private boolean updateTextColor(int[] stateSet) {
        boolean modified = false;
        // White is used when no entry in the list matches the state. Returns true only when the
        // paint color changed, which onStateChange passes back as a needed redraw.
        int color = this.textColors.getColorForState(stateSet, 0xFFFFFFFF);
        if(this.textPaint.getColor() != color) {
            this.textPaint.setColor(color);
            modified = true;
        }
        return modified;
    }

    public CharSequence getText() {
        return this.text;
    }

    public Layout.Alignment getAlignment() {
        return this.alignment;
    }

    public float getTextScaleX() {
        return this.textPaint.getTextScaleX();
    }

    public void draw(Canvas canvas) {
        // With a path set the layout is null, so path text is drawn in canvas coordinates without
        // being centered in the bounds.
        if(layout == null) {
            if(this.textPath != null) {
                canvas.drawTextOnPath(this.text.toString(), this.textPath, 0.0F, 0.0F, this.textPaint);
            }
            return;
        }
        Rect bounds = this.getBounds();
        int saveCount = canvas.save();
        // Centers the text: bounds 0,0,100,40 with text 30 wide and 20 high give a translation of
        // 35,10.
        canvas.translate(bounds.left + (bounds.width() - this.getTextWidth()) / 2, bounds.top + (bounds.height() - this.layout.getHeight()) / 2);
        if(this.textPath == null) {
            this.layout.draw(canvas);
        } else {
            canvas.drawTextOnPath(this.text.toString(), this.textPath, 0.0F, 0.0F, this.textPaint);
        }
        canvas.restoreToCount(saveCount);
    }

    public float getTextSize() {
        return this.textPaint.getTextSize();
    }

    public Typeface getTypeface() {
        return this.textPaint.getTypeface();
    }

    public int getIntrinsicHeight() {
        return this.textBounds.isEmpty()?-1:this.textBounds.bottom - this.textBounds.top;
    }

    public int getIntrinsicWidth() {
        return this.textBounds.isEmpty()?-1:this.textBounds.right - this.textBounds.left;
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setText(CharSequence text) {
        // Null becomes empty text; unlike the other setters, the layout is rebuilt even when the
        // text is unchanged.
        this.text = text == null ?"":text;
        this.updateLayout();
    }

    public boolean isStateful() {
        return this.textColors.isStateful();
    }

    public void setAlignment(Layout.Alignment alignment) {
        if(this.alignment != alignment) {
            this.alignment = alignment;
            this.updateLayout();
        }
    }

    public void setTextColor(int textColor) {
        this.setColorStateList(ColorStateList.valueOf(textColor));
    }

    public void setColorStateList(ColorStateList textColors) {
        this.textColors = textColors;
        // Resolves the new list against the current state at once, so the paint color is right
        // before any state change arrives.
        this.updateTextColor(this.getState());
    }

    public void setTextPath(Path textPath) {
        if(this.textPath != textPath) {
            this.textPath = textPath;
            this.updateLayout();
        }
    }

    public void setTextScaleX(float textScaleX) {
        if(textScaleX != this.textPaint.getTextScaleX()) {
            this.textPaint.setTextScaleX(textScaleX);
            this.updateLayout();
        }
    }

    public void setTextSizeSp(float sp) {
        this.setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }

    protected boolean onStateChange(int[] state) {
        return this.updateTextColor(state);
    }

    /**
     * Converts with the current display metrics, e.g. unit DIP at density 2 turns 14 into 28 px.
     */
    public void setTextSizeUnit(int unit, float size) {
        this.setTextSizePx(TypedValue.applyDimension(
                unit, size, this.resources.getDisplayMetrics()));
    }

    public void setTypeface(Typeface tf) {
        if(this.textPaint.getTypeface() != tf) {
            this.textPaint.setTypeface(tf);
            this.updateLayout();
        }
    }

    public void setTypefaceStyle(Typeface tf, int style) {
        // Style bits 1 (bold) and 2 (italic) that the resolved typeface lacks are faked: style 3
        // on a typeface whose style is 1 gives need 2, so only the -0.25 skew is applied.
        if(style > 0) {
            if(tf == null) {
                tf = Typeface.defaultFromStyle(style);
            }else {
                tf = Typeface.create(tf, style);
            }

            this.setTypeface(tf);
            int typefaceStyle = tf == null?0:tf.getStyle();
            int need = style & ~typefaceStyle;
            this.textPaint.setFakeBoldText((need & 1) != 0);
            this.textPaint.setTextSkewX((need & 2) != 0?-0.25F:0.0F);
        } else {
            this.textPaint.setFakeBoldText(false);
            this.textPaint.setTextSkewX(0.0F);
            this.setTypeface(tf);
        }

    }

    public void setAlpha(int alpha) {
        if(this.textPaint.getAlpha() != alpha) {
            this.textPaint.setAlpha(alpha);
        }

    }

    public void setColorFilter(ColorFilter cf) {
        if(this.textPaint.getColorFilter() != cf) {
            this.textPaint.setColorFilter(cf);
        }

    }
}
