/*
 * Watches touches on a RecyclerView without consuming them and turns them into selection
 * callbacks. trackTouch records each down event, and whether the finger has since moved past a
 * squared slop distance. The gesture detector uses that flag to drop long presses after a drag. On
 * a tap, onInterceptTouchEvent decides whether the touched row is a header, offers each view under
 * the finger to the callback, and otherwise falls back to a whole-row selection start or click.
 */
package com.talrivel.video.fragments.selected;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.ViewFilter;
import com.talrivel.video.views.new_sectioned.SectionedAdapter;
import com.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectedItemTouchListener implements RecyclerView.OnItemTouchListener {

	private final GestureDetectorCompat gestureDetector;

	/**
	 * A private copy of the last ACTION_DOWN, recycled when the next one arrives. ACTION_MOVE
	 * reads it, so a down event must have been seen first.
	 */
	private MotionEvent downEvent;

	/**
	 * Stays true from the first move past the slop until the next ACTION_DOWN.
	 */
	private boolean moved;

	/**
	 * Kept squared so the movement test compares squared distances without taking a square root.
	 */
	private final int slopSquared;

	private final SelectionCallback callback;

	public SelectedItemTouchListener(@NonNull RecyclerView recyclerView,
			@Nullable SelectionCallback callback) {
		int spacing = ViewUtils.getDimensionFromRes(recyclerView.getContext(),
				2131165422);
		int slop =
				ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
		// For example, a resource spacing of 4 px and a touch slop of 16 px give max(4, 8) = 8, so
		// slopSquared is 64.
		int distanceSlop = Math.max(spacing, slop / 2);
		slopSquared = distanceSlop * distanceSlop;
		this.callback = callback;

		gestureDetector = new GestureDetectorCompat(recyclerView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public void onLongPress(MotionEvent event) {
						// A press that has already moved past the slop counts as a drag, so no
						// long press is reported. Header rows of a SectionedAdapter are skipped as
						// well.
						if (recyclerView.isEnabled() && !moved && callback != null) {
							View child = recyclerView.findChildViewUnder(
									event.getX(), event.getY());
							if (child != null) {
								int position = recyclerView.getChildAdapterPosition(child);
								if (position >= 0) {
									RecyclerView.Adapter adapter = recyclerView
											.getAdapter();
									if (adapter instanceof SectionedAdapter) {
										if (!((SectionedAdapter) adapter)
												.isHeaderPosition(position)) {
											callback.onItemLongPress(child,
													position);
										}
									} else {
										callback.onItemLongPress(child, position);
									}
								}
							}
						}
					}

					@Override
					public boolean onSingleTapUp(MotionEvent event) {
						// Returning true makes the detector report the release of a tap as
						// handled, which is what lets onInterceptTouchEvent continue to its click
						// handling.
						return true;
					}
				});

	}

	/**
	 * Walks all descendants depth-first, comparing raw screen coordinates with each view's
	 * on-screen bounds, edges included. Hits are inserted at the front, so deeper views come
	 * before their ancestors and later siblings before earlier ones. parent itself is never added.
	 */
	private void collectViewsAt(final ViewGroup parent,
			final float x,
			final float y,
			final List<View> collector) {
		int[] viewOrigin = new int[2];
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			child.getLocationOnScreen(viewOrigin);
			int left = viewOrigin[0];
			int right = left + child.getWidth();
			int top = viewOrigin[1];
			int bottom = top + child.getHeight();
			if (child.isShown() && (x >= left) && (x <= right) && (y >= top)
					&& (y <= bottom)) {
				collector.add(0, child);
			}
			if (child instanceof ViewGroup) {
				collectViewsAt((ViewGroup) child, x, y, collector);
			}
		}
	}

	private void trackTouch(@NonNull MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (downEvent != null) {
					downEvent.recycle();
				}
				downEvent = MotionEvent.obtain(event);
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!moved) {
					float xDistance = Math.abs(event.getX() - downEvent.getX());
					float yDistance = Math.abs(event.getY() - downEvent.getY());
					// For example, dx 6 and dy 6 give 72, which is above a slopSquared of 64, so
					// the touch counts as moved.
					float distance = (xDistance * xDistance) + (yDistance * yDistance);
					if (distance > slopSquared) {
						moved = true;
					}
				}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
		// Every event is tracked, even one with no row under it, so moved reflects the whole
		// gesture.
		trackTouch(e);
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		// The detector is fed only when a row is under the finger and a callback is set, so taps
		// and long presses are detected only over rows.
		if (child != null && callback != null && gestureDetector.onTouchEvent(e)) {
			int position = rv.getChildAdapterPosition(child);
			if (position >= 0) {
				boolean isHeader;
				RecyclerView.Adapter adapter = rv.getAdapter();
				// The header test depends on the adapter type. For a ConcatAdapter, only the first
				// wrapped adapter is asked, and only for positions within its own range.
				if (adapter instanceof SectionedAdapter) {
					isHeader = ((SectionedAdapter) adapter).isHeaderPosition(position);
				} else if (adapter instanceof SelectablePagingAdapter) {
					isHeader = adapter.getItemViewType(position)
					    == SelectionItem.TYPE_EMPTY;
				} else if (adapter instanceof ConcatAdapter) {
					RecyclerView.Adapter adapt =
					    (RecyclerView.Adapter) ((ConcatAdapter) adapter).getAdapters().get(0);
					isHeader = adapt instanceof SelectablePagingAdapter
					    && position < adapt.getItemCount()
					    && adapt.getItemViewType(position)
					    == SelectionItem.TYPE_EMPTY;
				} else {
					isHeader = false;
				}
				// Views under the raw touch point are offered innermost first. The first one that
				// is claimed ends handling and suppresses the row-level callback below.
				ArrayList<View> views = new ArrayList<>();
				collectViewsAt((ViewGroup) child, e.getRawX(), e.getRawY(), views);
				for (int i = 0; i < views.size(); i++) {
					View view = views.get(i);
					// On a header, a ViewFilter row that accepts the view starts a child
					// selection. If it does not accept, onChildIntercept is still asked, even for
					// headers.
					if (isHeader && child instanceof ViewFilter && ((ViewFilter) child)
					    .acceptView(view)) {
						callback.onChildSelectionStart(child, view, position);
						return false;
					} else if (callback.onChildIntercept(child, view, position)) {
						return false;
					}
				}
				if (isHeader) {
					callback.onItemSelectionStart(child, position);
				} else {
					callback.onItemClick(child, position);
				}
			}
		}
		// Always false, so the RecyclerView never routes the gesture to this listener, and it
		// keeps scrolling and dispatching to children.
		return false;
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// no-op
	}

	@Override
	public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
		// no-op
	}

	/**
	 * Every method that receives a position gets an adapter position from getChildAdapterPosition,
	 * already checked to be non-negative.
	 */
	public interface SelectionCallback {

		void onItemClick(View childView, int position);

		boolean onChildIntercept(View childView, View subChild, int position);

		void onChildSelectionStart(View childView, View subChild, int position);

		void onItemSelectionStart(View childView, int position);

		void onItemLongPress(View childView, int position);

	}

}
