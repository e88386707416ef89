/*
 * A pager adapter with a single page, which it fills with a fixed icon and a fixed label.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.utils.ViewUtils;

public class EmptyStateView extends LayoutPagerAdapter {

	@Override
	public int getCount() {
		return 1;
	}

	/**
	 * position is ignored because getCount allows only one page. The icon and label views are
	 * looked up by ID inside parent.
	 */
	@Override
	protected void populatePage(int position, ViewGroup parent) {
		AppCompatImageView iconView = ViewUtils.findViewOrThrowChild(parent, 2131362132);
		iconView.setImageResource(2131231064);
		AppCompatTextView labelView = ViewUtils.findViewOrThrowChild(parent, 2131362409);
		labelView.setText(2131886378);
	}

	public EmptyStateView(@NonNull Context context) {
		super(context);
	}

}
