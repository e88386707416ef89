/*
 * Adds a resetView hook to the AndroidX ItemTouchUIUtil drawing contract.
 */
package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchUIUtil;

public interface ItemTouchUiUtil extends ItemTouchUIUtil
{
	void resetView(View view);
}
