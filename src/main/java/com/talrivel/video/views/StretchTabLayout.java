/*
 * TabLayout that, when its tabs together are narrower than the layout, raises each tab's minimum
 * width in proportion to its own measured width, so the row spans the whole width.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

public class StretchTabLayout extends TabLayout {
	
	public StretchTabLayout(Context context) {
		super(context);
	}
	
	public StretchTabLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
	
	public StretchTabLayout(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (getChildCount() <= 0) {
			return;
		}
		
		// The first child is cast and treated as the strip holding one view per tab.
		ViewGroup tabStrip = (ViewGroup) getChildAt(0);
		int tabStripChildCount = tabStrip.getChildCount();
		
		if (tabStripChildCount == 0) {
			return;
		}
		
		int totalWidth = 0;
		int[] widths = new int[tabStripChildCount];
		
		for (int i = 0; i < tabStripChildCount; i++) {
			totalWidth += (widths[i] = tabStrip.getChildAt(i).getMeasuredWidth());
		}
		
		final int selfWidth = getMeasuredWidth();
		
		if (totalWidth > 0 && totalWidth < selfWidth) {
			for (int i = 0; i < tabStripChildCount; i++) {
				// Scaling keeps the tabs' width ratios: tabs of 100 and 200 in a 600px layout get
				// minimums of 200 and 400. Integer division truncates, so the sum can come out a
				// few pixels short.
				tabStrip.getChildAt(i).setMinimumWidth(widths[i] * selfWidth / totalWidth);
			}
		}
	}
}
