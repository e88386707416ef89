/*
 * Draws a rating bar's stars itself from two drawables set in XML attributes, in place of the
 * platform drawing. ensureStarSize fills star size and spacing lazily from the filled star's
 * intrinsic size. onMeasure asks for room for every star and gap, and onDraw spreads the stars
 * across whatever width it gets, so the drawn gap can differ from starSpacing. When either
 * drawable is missing, measuring falls back to the parent and drawing does nothing.
 */
package com.talrivel.video.views.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.talrivel.video.AppResources;
import com.talrivel.video.utils.BitmapUtils;
import com.utils.ViewUtils;

public class JamRatingBar extends AppCompatRatingBar {

    private Paint paint = new Paint();

    private Drawable filledStar;
    private Drawable emptyStar;

    private int starWidth;
    private int starHeight;
    private int starSpacing;

    public JamRatingBar(Context context) {
        this(context, null);
    }

    public JamRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JamRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    private int totalVerticalPadding() {
        return starHeight + getPaddingTop() + getPaddingBottom();
    }

    // width of all stars and the gaps between them, plus horizontal padding
    private int totalHorizontalPadding() {
        // Example with 5 stars, starWidth 30, starSpacing 10 and no padding: (10 + 30) * 4 + 30 =
        // 190 pixels.
        return (starSpacing + starWidth) * (getNumStars() - 1) + starWidth + getPaddingLeft() + getPaddingRight();
    }

    private boolean ensureStarSize() {
        if (filledStar == null || emptyStar == null) {
            return false;
        }

        // -1 means the spacing attribute was absent; the spacing then becomes a third of the star
        // width, e.g. 30 gives 10.
        if (starSpacing == -1) {
            starSpacing = filledStar.getIntrinsicWidth() / 3;
        }

        // Size is read once from the filled star; the empty star is drawn at the same positions.
        if (starWidth == 0) {
            starWidth = filledStar.getIntrinsicWidth();
            starHeight = filledStar.getIntrinsicHeight();
        }

        return true;
    }

    protected void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attr = context.getTheme().obtainStyledAttributes(attrs, AppResources.Styleable.JamRatingBar, 0, 0);

            try {
                filledStar = ViewUtils.getDrawableFromArray(context, attr, 1);
                emptyStar = ViewUtils.getDrawableFromArray(context, attr, 0);
                // -1 is the absent-attribute marker that ensureStarSize checks for.
                starSpacing = attr.getDimensionPixelSize(2, -1);
            } finally {
                attr.recycle();
            }
        }
        // A step of 1 keeps ratings to whole stars, matching the int truncation in onDraw.
        setStepSize(1);
        ensureStarSize();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (!ensureStarSize()) {
            return;
        }

        int rating = getNumStars();
        int progress = (int) getRating();
        int starX = getPaddingLeft();
        // Top of the star row, centred in the padded area: height 100, padding 10 and 10,
        // starHeight 30 gives 10 + (100 - 20 - 30) / 2 = 35.
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - starHeight) / 2;

        // Example: width 250, no padding, starWidth 30, 5 stars gives (250 - 30) / 4 - 30 = 25. A
        // single star gets gap 0, which also avoids dividing by zero.
        int gap = rating > 1 ? (getWidth() - getPaddingLeft() - getPaddingRight() - starWidth) / (rating - 1) - starWidth : 0;
        for (int i = 0; i < rating; i++) {
            // The first progress stars are filled; a rating of 3.0 fills indices 0 to 2.
            Bitmap bitmap = i <= progress - 1 ? BitmapUtils.toBitmap(filledStar) : BitmapUtils.toBitmap(emptyStar);
            canvas.drawBitmap(bitmap, starX, centerY, paint);
            canvas.save();

            starX += starWidth + gap;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!ensureStarSize()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int newWidth = totalHorizontalPadding();
        int newHeight = totalVerticalPadding();

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY takes the parent's size, AT_MOST caps the wanted size, and UNSPECIFIED keeps the
        // wanted size.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            newWidth = width;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            newWidth = Math.min(newWidth, width);
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            newHeight = height;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            newHeight = Math.min(newHeight, height);
        }

        setMeasuredDimension(newWidth, newHeight);
    }
}
