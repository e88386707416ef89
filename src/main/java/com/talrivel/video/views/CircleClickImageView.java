/*
 * Image view that can limit touches to a circle defined by XML dimensions. With a positive radius
 * and circleTouchOnly set, only touches inside the circle reach normal ImageView handling. With a
 * positive radius, all other touches are consumed without action.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.talrivel.video.AppResources;

public class CircleClickImageView extends AppCompatImageView {
    private float centerX = -1;
    private float centerY = -1;

    private float radius = -1;

    private boolean circleTouchOnly = false;

    public CircleClickImageView(Context context) {
        this(context, null);
    }

    public CircleClickImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleClickImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Centre and radius are pixel dimensions in view coordinates and default to -1. A radius of 0
     * or less turns the circle logic off.
     */
    protected void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray =
                    context.getTheme().obtainStyledAttributes(attrs, AppResources.Styleable.CircleClickImageView, 0, 0);
            try {
                centerX = typedArray.getDimension(0, -1);
                centerY = typedArray.getDimension(1, -1);
                radius = typedArray.getDimension(2, -1);
                circleTouchOnly = typedArray.getBoolean(3, false);
            } finally {
                typedArray.recycle();
            }
        }
    }

    public void setCircleTouchOnly(boolean circleTouchOnly) {
        this.circleTouchOnly = circleTouchOnly;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (radius > 0) {
            if (circleTouchOnly) {

                float xIn = event.getX();
                float yIn = event.getY();

                // Squared-distance test that includes the edge. With centre (50,50) and radius 40,
                // a touch at (70,70) gives 800 ≤ 1600 and passes, while (80,80) gives 1800 and is
                // consumed.
                if (!((yIn - centerY) * (yIn - centerY) + (xIn - centerX) * (xIn - centerX) > radius * radius)) {
                    // inside the circle the parent handler decides
                    return super.onTouchEvent(event);
                }
            }
            // Reached outside the circle or when circleTouchOnly is false. With a positive radius
            // and the flag off, every event is consumed and super never sees it.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
