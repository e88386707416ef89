/*
 * Card that is always as tall as it is wide, because onMeasure hands the width spec to the card
 * for both dimensions.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {
	
	public SquareCardView(Context context) {
		super(context);
	}
	
	public SquareCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, an EXACTLY 300px width spec makes the card 300 by 300, whatever height was
		// offered.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
