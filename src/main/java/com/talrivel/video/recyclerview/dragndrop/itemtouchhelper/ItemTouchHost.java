/*
 * Exposes a host's RecyclerView and a drag position it can set, read and clear.
 */
package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHost
{
	RecyclerView getRecyclerView();
	void clearDragState();
	void setDragPosition(int position);
	int getDragPosition();
}
