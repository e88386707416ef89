/*
 * Toolbar that shows its title in a child TextView with id android.R.id.title, found after
 * inflation, and centres that view across the whole toolbar after each layout. Both setTitle
 * overloads write only to that view.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

public class ToolbarTitle extends Toolbar {
	private TextView titleView;
	
	public ToolbarTitle(Context context) {
		super(context);
	}
	
	@Override
	public void setTitle(@StringRes int resId) {
		titleView.setText(resId);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		
		// Only this overload requests a new layout, so centring is recomputed for the new text
		// width.
		requestLayout();
	}
	
	public TextView getTitleView() {
		return titleView;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		titleView = findViewById(android.R.id.title);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (titleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
			// Zeroes the side margins so they do not shift the title, keeping its top and bottom
			// margins.
			layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
		}
		
		super.onLayout(changed, left, top, right, bottom);
		
		final int selfWidth = getMeasuredWidth();
		
		if (selfWidth > 0) {
			int titleWidth = titleView.getMeasuredWidth();
			
			// Shift binds looser than minus, so this is (selfWidth - titleWidth) / 2. For example,
			// a 1080px toolbar and a 400px title give x = 340; a title wider than the toolbar is
			// pinned at 0.
			titleView.setX(Math.max(0, selfWidth - titleWidth >> 1));
		}
	}
	
	public ToolbarTitle(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ToolbarTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
}
