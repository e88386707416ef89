package com.talrivel.video.views.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Implementation of the ViewPager allowing paged windows swipe
 * restriction by an already assigned criterion.
 */
public class LockViewPager extends ViewPager {

	@NonNull
	private SwipeDirection swipeDirection = SwipeDirection.ALL;
	/**
	 * Written only on ACTION_DOWN in LEFT or RIGHT mode. Each move is measured from it.
	 */
	private float downX;

	public LockViewPager(@NonNull Context context) {
		super(context);
	}

	public LockViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ALL and NONE decide without looking at the event. LEFT and RIGHT always accept ACTION_DOWN
	 * so its X can be recorded, then judge each move.
	 */
	private boolean shouldInterceptTouch(MotionEvent ev) {
		switch (swipeDirection) {
			case ALL:
				return true;
			case NONE:
				return false;
		}

		int action = ev.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				return true;

			case MotionEvent.ACTION_MOVE:
				float currentX = ev.getX();
				float dx = currentX - downX;
				switch (swipeDirection) {
					case LEFT:
						// LEFT refuses a finger moving left (dx < 0). RIGHT refuses a finger
						// moving right (dx > 0). Zero motion passes in both.
						return dx >= 0;
					case RIGHT:
						return dx <= 0;
				}
		}
		// Up, cancel and other actions pass, so a gesture can still finish.
		return true;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// When NONE is set, the pager reports that it cannot scroll horizontally in either
		// direction.
		return swipeDirection != SwipeDirection.NONE && super.canScrollHorizontally(direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The check comes first, so a refused event never reaches ViewPager's own handling.
		return shouldInterceptTouch(ev) && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return shouldInterceptTouch(ev) && super.onTouchEvent(ev);
	}

	/**
	 * Returns assigned swiping direction of window paging
	 */
	@NonNull
	public SwipeDirection getSwipeDirection() {
		return swipeDirection;
	}

	/**
	 * Scrolls to the previous item.
	 */
	public void pageLeft() {
		arrowScroll(FOCUS_LEFT);
	}

	/**
	 * Scrolls to the next item.
	 */
	public void pageRight() {
		arrowScroll(FOCUS_RIGHT);
	}

	/**
	 * Sets the value of swipe direction thus restrict scrolling in
	 * some situations if it is necessary.
	 */
	public void setSwipeDirection(@NonNull SwipeDirection direction) {
		swipeDirection = direction;
	}

	/**
	 * Represents values used to describe the limitations for the scroll window.
	 */
	public enum SwipeDirection {
		ALL, LEFT, RIGHT, NONE
	}
}
