/*
 * A RecyclerView that can decline gestures running across its own scroll axis, leaving them to
 * child views such as nested horizontal lists. The scroll type comes from the XML attribute or
 * from setScrollType. BY_DIRECTION is resolved from the LinearLayoutManager orientation, either at
 * once or when setLayoutManager is called. onInterceptTouchEvent feeds each event to a
 * GestureDetectorCompat, whose ScrollGestureListener reads the outer scrollType and reports a
 * cross-axis drag.
 */
package com.talrivel.video.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.AppResources;

public class ScrollRecyclerView extends RecyclerView {

    @NonNull
    private ScrollType scrollType = ScrollType.DEFAULT_TYPE;

    private GestureDetectorCompat gestureDetector;

    public enum ScrollType {
        DEFAULT_TYPE,
        BY_DIRECTION,
        VERTICAL,
        HORIZONTAL;

        /**
         * Maps an attribute integer to the constant with that ordinal, so 2 gives VERTICAL. A
         * value outside 0..3, such as 7, falls back to DEFAULT_TYPE instead of throwing.
         */
        static ScrollType fromInt(int index) {
            for(ScrollType scrollType : values()) {
                if(scrollType.ordinal() == index) {
                    return scrollType;
                }
            }
            return DEFAULT_TYPE;
        }
    }

    public ScrollRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * A LinearLayoutManager, including subclasses, yields its orientation; any other manager
     * yields DEFAULT_TYPE. With no manager the result is BY_DIRECTION, so detection stays pending
     * until setLayoutManager runs.
     */
    protected ScrollType detectScrollType() {
        final LayoutManager layoutManager = getLayoutManager();
        if(layoutManager != null) {
            if(layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager)layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL
                        ? ScrollType.HORIZONTAL
                        : ScrollType.VERTICAL;
            }
            else {
                return ScrollType.DEFAULT_TYPE;
            }
        }
        else {
            return ScrollType.BY_DIRECTION;
        }
    }

    protected void initialize(Context context, @Nullable AttributeSet attrs) {

        if (attrs != null) {

            final TypedArray attributeArray = context
                    .getTheme()
                    .obtainStyledAttributes(
                            attrs,
                            AppResources.Styleable.ScrollRecyclerViewAttrs,
                            0, 0);

            // recycle() sits in finally so the TypedArray is returned even if reading the
            // attribute throws.
            try {
                // index 0 is the scrollType attribute
                setScrollType(ScrollType.fromInt( attributeArray.getInt(
                        0,
                        ScrollType.DEFAULT_TYPE.ordinal())));

            } finally {
                attributeArray.recycle();
            }
        }

        setScrollType(scrollType);

        // The listener is an inner class, so each callback reads the current scrollType field
        // rather than a value captured here.
        gestureDetector = new GestureDetectorCompat(getContext(), new ScrollGestureListener());
    }


    protected boolean isDirectional() {
        switch (scrollType) {
            case VERTICAL:
            case HORIZONTAL:
                return true;
            case DEFAULT_TYPE:
                return false;
            default:
                throw new IllegalStateException("Unknown scrollType " + scrollType.name());
        }
    }

    /**
     * Equal values are ignored. BY_DIRECTION is replaced by the detected type, so with a
     * horizontal LinearLayoutManager it stores HORIZONTAL, and once it is resolved
     * setLayoutManager no longer re-detects.
     */
    public void setScrollType(@NonNull ScrollType newScrollType) {
        if(scrollType != newScrollType) {
            this.scrollType = newScrollType == ScrollType.BY_DIRECTION
                    ? detectScrollType()
                    : newScrollType;
        }
    }


    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        //Если автоматически определяем направление ленты, то возможно pопределился layout.orientation по факту
        if(scrollType == ScrollType.BY_DIRECTION) {
            setScrollType(detectScrollType());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event){
        // Returning false when the detector reports a cross-axis scroll leaves the gesture with
        // the child. For a VERTICAL list, a drag with distanceX=30 and distanceY=5 makes onScroll
        // return true, so the list does not intercept. The && skips the detector entirely for
        // non-directional types.
        if (isDirectional() && gestureDetector.onTouchEvent(event))
            return false;
        return super.onInterceptTouchEvent(event);
    }


    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize(context, attrs);
    }

    public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // In this class the detector is only fed after isDirectional() returned true, so
            // scrollType is VERTICAL or HORIZONTAL here. Equal distances return false in both
            // cases, which lets the list intercept.
            switch (scrollType) {
                case VERTICAL:
                    return Math.abs(distanceY) < Math.abs(distanceX);

                case HORIZONTAL:
                    return Math.abs(distanceY) > Math.abs(distanceX);

                default:
                    throw new IllegalStateException("Unknown scrollType " + scrollType.name());
            }

        }

    }

}
