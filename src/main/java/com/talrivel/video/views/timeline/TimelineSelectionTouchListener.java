/*
 * Lets the user drag the trim handles of a TimelineSelectionDecoration inside a RecyclerView.
 * onInterceptTouchEvent claims a gesture only when ACTION_DOWN lands on a handle rect, so other
 * touches still reach the list. onTouchEvent then turns each move into a pixel delta for
 * moveSelection, and ends the drag on up or cancel.
 */
package com.talrivel.video.views.timeline;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TimelineSelectionTouchListener extends GestureDetector.SimpleOnGestureListener
    implements RecyclerView.OnItemTouchListener {
  private final TimelineSelectionDecoration timeline;
  private final RecyclerView recyclerView;
  private float lastTouchX;
  /**
   * At most one of these is true; together they mark which handle the current gesture moves.
   */
  private boolean isTrackingRight;
  private boolean isTrackingLeft;
  private boolean enabled = true;

  public TimelineSelectionTouchListener(RecyclerView recyclerView,
      TimelineSelectionDecoration timeline) {
    this.timeline = timeline;
    this.recyclerView = recyclerView;
  }

  private void resetDrag() {
    // Redraws only if a drag was active.
    if (isTrackingLeft || isTrackingRight) {
      lastTouchX = 0;
      isTrackingRight = false;
      isTrackingLeft = false;
      recyclerView.invalidate();
    }
  }

  public void setEnabled(boolean enabled) {
    // Disabling also hides the handles.
    timeline.setShowHandles(enabled);
    this.enabled = enabled;
    recyclerView.invalidate();
  }

  /**
   * Process touch events
   */
  @Override
  public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    if (!enabled) {
      return;
    }

    switch (e.getAction()) {
      case MotionEvent.ACTION_CANCEL:
        resetDrag();
        break;
      case MotionEvent.ACTION_MOVE:
        if (isTrackingLeft || isTrackingRight) {
          int x = (int) e.getX();
          // Delta since the last event, in whole pixels: 150 then 162 gives 12. lastTouchX follows
          // the finger even when the move was clamped.
          int delta = x - (int) lastTouchX;

          timeline.moveSelection(rv, delta, isTrackingLeft);
          rv.invalidate();
          lastTouchX = x;
        }
        break;
      case MotionEvent.ACTION_UP:
        // Reports the finish before clearing the tracking state.
        timeline.notifyDragFinished();
        resetDrag();
        break;
    }
  }


  /**
   * Intercept touch events
   */
  @Override
  public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    if (!enabled) {
      return false;
    }

    int x = (int) e.getX();
    int y = (int) e.getY();

    switch (e.getAction()) {
      case MotionEvent.ACTION_CANCEL:
        resetDrag();
        break;
      case MotionEvent.ACTION_UP:
        break;
      case MotionEvent.ACTION_DOWN:
        // The left handle is tested first, so it wins where the two rects overlap; returning true
        // routes the rest of the gesture to onTouchEvent.
        if (timeline.getLeftHandleRect().contains(x, y)) {
          lastTouchX = x;
          isTrackingLeft = true;
          isTrackingRight = false;
          return true;
        }
        if (timeline.getRightHandleRect().contains(x, y)) {
          lastTouchX = x;
          isTrackingLeft = false;
          isTrackingRight = true;
          return true;
        }
    }

    return false;
  }

  @Override
  public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
  }

}
