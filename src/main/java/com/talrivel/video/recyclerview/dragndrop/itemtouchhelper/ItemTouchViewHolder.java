package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

/**
 * Interface notify viewHolder about interaction with views
 */
public interface ItemTouchViewHolder
{
	/**
	 * ItemTouchCallback schedules these only for holders that implement this interface.
	 */
	void onDragStart();
	void onDragEnd();
	void onDragReset();
}
