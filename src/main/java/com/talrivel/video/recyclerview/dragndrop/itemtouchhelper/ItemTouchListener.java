/*
 * Receiver for ItemTouchCallback's events: a move between two holders, select and release of a
 * holder, a swipe by position, and the end of an interaction.
 */
package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchListener
{
	boolean onItemMove(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

	void onInteractionEnd();

	void onItemSelected(RecyclerView.ViewHolder holder);
	void onItemReleased(RecyclerView.ViewHolder holder);

	void onItemSwiped(int position);
}
