/*
 * Item touch listener for the selected-items RecyclerView. When the owning SelectedView's gesture
 * detector reports a single tap, it finds the child under the touch. If that child is a
 * ModelHolder, its model goes through BoundConsumer id 1, which reports the view as untoggled.
 */
package com.talrivel.video.views;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.executor.TaskExecutor;

class SelectedTouchListener extends RecyclerView.SimpleOnItemTouchListener {
	
	final SelectedView selectedView;
	
	public static void applyTo(View view, ViewToggleListener selectionChanged) {
		notifyUntoggled(view, selectionChanged);
	}
	
	private static void notifyUntoggled(View view, ViewToggleListener selectionChanged) {
		selectionChanged.onViewToggled(view, false);
	}
	
	SelectedTouchListener(SelectedView selectedView) {
		this.selectedView = selectedView;
	}
	
	@Override
	public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
		GestureDetectorCompat gestureDetector = SelectedView.getGestureDetector(selectedView);
		
		// gestureDetector is null until SelectedView.initViews creates it, and initViews never
		// creates it in edit mode.
		if (gestureDetector != null && gestureDetector.onTouchEvent(motionEvent)) {
			View view = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
			
			if (view instanceof ModelHolder) {
				TaskExecutor.consumeIfNonNull(((ModelHolder) view).getModel(),
						new BoundConsumer(view, 1));
			}
		}
		
		// The base implementation returns false, so taps are observed without taking the gesture
		// away from the list.
		return super.onInterceptTouchEvent(recyclerView, motionEvent);
	}
	
}
