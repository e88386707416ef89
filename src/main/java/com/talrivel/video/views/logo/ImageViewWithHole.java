/*
 * Draws a background split into two tinted parts at a horizontal draw offset, with a hole image
 * laid over the split, instead of any drawable set on it. Both bitmaps come from resources; they
 * are recycled on detach and reloaded on attach if found recycled. Two offsets are kept apart:
 * holeOffset is what HoleTransition captures as start and end values, while drawOffset is what the
 * transition animates frame by frame and what onDraw paints with. Each draw builds a fresh
 * composite bitmap, paints it and recycles it.
 */
package com.talrivel.video.views.logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.talrivel.video.R;
import com.talrivel.video.utils.BitmapUtils;
import com.utils.ViewUtils;

public class ImageViewWithHole extends AppCompatImageView {
    /**
     * Reused for both background parts; the SRC_IN color filter keeps the source's alpha but
     * replaces its color, so each part keeps the background's shape in a single tint.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap backgroundBitmap;
    private Bitmap holeBitmap;
    private float holeOffset;
    private float drawOffset;

    public ImageViewWithHole(@NonNull Context context) {
        this(context, null);
    }

    public ImageViewWithHole(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewWithHole(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Within the hole bitmap's bounds, DST_IN keeps the already drawn background only where
        // the hole image is opaque and clears it where the hole image is transparent.
        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        backgroundBitmap = BitmapUtils.toBitmap(ViewUtils.getDrawable(R.drawable.general_holed_background));
        holeBitmap = BitmapUtils.toBitmap(ViewUtils.getDrawable(R.drawable.general_hole));
    }

    /**
     * Drawables passed in are dropped, so the view's content comes only from the two resource
     * bitmaps.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Detach recycles both bitmaps but keeps the references, so these checks reload whichever
        // was recycled when the view is attached again.
        if (backgroundBitmap != null && backgroundBitmap.isRecycled()) {
            backgroundBitmap = BitmapUtils.toBitmap(ViewUtils.getDrawable(R.drawable.general_holed_background));
        }
        if (holeBitmap != null && holeBitmap.isRecycled()) {
            holeBitmap = BitmapUtils.toBitmap(ViewUtils.getDrawable(R.drawable.general_hole));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (backgroundBitmap != null) {
            BitmapUtils.recycleBitmap(backgroundBitmap);
        }
        if (holeBitmap != null) {
            BitmapUtils.recycleBitmap(holeBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (backgroundBitmap != null) {
            // A new composite is built for every frame from the current drawOffset, drawn at the
            // top-left corner, then recycled at once.
            Bitmap background = createHoledBitmap(backgroundBitmap, drawOffset);
            canvas.drawBitmap(background, 0, 0, null);
            BitmapUtils.recycleBitmap(background);
        }
    }

    public Bitmap createHoledBitmap(Bitmap source, float holeX) {
        // ARGB_4444 uses half the memory per pixel of ARGB_8888, at the cost of color depth.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas cv = new Canvas(result);

        // Right part, from holeX to the measured right edge: for holeX 40 on a 200 by 60 view the
        // rect is 40,0 to 200,60. Source and destination rects are the same, so nothing is scaled.
        Rect holeRect = new Rect((int) holeX, 0, getMeasuredWidth(), getMeasuredHeight());
        maskPaint.setColorFilter(new PorterDuffColorFilter(ViewUtils.getColor2(R.color.bg_color), PorterDuff.Mode.SRC_IN));
        cv.drawBitmap(source, holeRect, holeRect, maskPaint);

        maskPaint.setColorFilter(new PorterDuffColorFilter(ViewUtils.getColor2(R.color.webview_bg_color), PorterDuff.Mode.SRC_IN));
        // Left part, from 0 to holeX, gets the other tint; the two rects meet exactly at holeX.
        Rect bgRect = new Rect(0, 0, (int) holeX, getMeasuredHeight());
        cv.drawBitmap(source, bgRect, bgRect, maskPaint);
        // Centers the hole image on holeX: a hole 30 pixels wide at holeX 40 is drawn from x 25.
        cv.drawBitmap(holeBitmap, holeX - ((float) holeBitmap.getWidth() / 2F), 0, clipPaint);

        return result;
    }

    public float getHoleOffset() {
        return holeOffset;
    }

    /**
     * Called by HoleTransition on each animation frame; the caller must invalidate to see the
     * change.
     */
    public void setDrawOffset(float drawOffset) {
        this.drawOffset = drawOffset;
    }

    /**
     * holeOffset only feeds getHoleOffset, and through it HoleTransition's captured values; onDraw
     * reads drawOffset instead.
     */
    public void setHoleOffset(float holeOffset) {
        if(holeOffset != getHoleOffset()) {
            this.holeOffset = holeOffset;
        }
    }
}
