/*
 * Two ItemTouchUiUtil strategies for drawing an item while it is dragged: the default one moves
 * the view by dX and dY and clearView moves it back, and the overlay one also lifts the active
 * view above its siblings by elevation, keeping the old elevation in a view tag until clearView
 * restores it.
 */
package com.talrivel.video.recyclerview.dragndrop.itemtouchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.RecyclerView;

class ItemTouchUiImpl
{
	/**
	 * Default implementation of {@link ItemTouchUiUtil}
	 */
	static class DefaultUiUtil implements ItemTouchUiUtil
	{
		@Override
		public void resetView(View view)
		{
		}

		@Override
		public void onSelected(View view)
		{
		}

		@Override
		public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive)
		{
			// Do nothing
		}

		@Override
		public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive)
		{
			view.setTranslationX(dX);
			view.setTranslationY(dY);
		}

		@Override
		public void clearView(View view)
		{
			// Undoes the offsets applied in onDraw.
			view.setTranslationX(0f);
			view.setTranslationY(0f);
		}
	}

	/**
	 * Overlay version of {@link DefaultUiUtil}
	 */
	static class OverlayUiUtil extends DefaultUiUtil
	{
		@Override
		public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive)
		{
			// The tag check makes the lift happen once per drag; later frames find the stored
			// elevation and skip it.
			if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null)
			{
				final Float originalElevation = ViewCompat.getElevation(view);
				// Example: siblings at elevation 2 and 4 give the dragged view 5, so it draws on
				// top.
				final float newElevation = 1f + findMaxElevation(recyclerView, view);
				ViewCompat.setElevation(view, newElevation);
				view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
			}

			super.onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
		}

		private float findMaxElevation(RecyclerView recyclerView, View itemView)
		{
			final int childCount = recyclerView.getChildCount();
			float max = 0;
			for (int i = 0; i < childCount; i++)
			{
				final View child = recyclerView.getChildAt(i);
				// The dragged view is skipped so its own raised elevation never feeds the next
				// maximum.
				if (child == itemView)
				{
					continue;
				}
				final float elevation = ViewCompat.getElevation(child);
				if (elevation > max)
				{
					max = elevation;
				}
			}
			return max;
		}

		@Override
		public void clearView(View view)
		{
			final Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
			// Restores the elevation saved by onDraw, then clears the tag so the next drag saves
			// afresh.
			if (tag != null && tag instanceof Float)
			{
				ViewCompat.setElevation(view, (Float) tag);
			}

			view.setTag(R.id.item_touch_helper_previous_elevation, null);
			super.clearView(view);
		}
	}
}
