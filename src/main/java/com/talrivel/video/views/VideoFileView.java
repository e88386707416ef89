/*
 * Video variant of MediaItemView with no behaviour of its own; its three constructors only forward
 * to the parent.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;

public class VideoFileView extends MediaItemView {
	
	public VideoFileView(Context context) {
		super(context);
	}
	
	public VideoFileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public VideoFileView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
