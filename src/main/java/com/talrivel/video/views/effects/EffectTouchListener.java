/*
 * Turns taps on RecyclerView items into callbacks without consuming any touch, so scrolling works
 * as usual. On a tap it collects the visible views under the finger inside the tapped item and
 * offers them to onChildHit, most recently visited first. A whole-item click is reported only if
 * no child claims the tap.
 */
package com.talrivel.video.views.effects;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EffectTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetectorCompat gestureDetector;
    private final EffectClickListener listener;

    public interface EffectClickListener {

        void onItemClicked(@NonNull View view, int position);

        boolean onChildHit(@NonNull View parent, @NonNull View view, int position);
    }

    public EffectTouchListener(@NonNull Context context, @NonNull EffectClickListener listener) {
        this.listener = listener;
        // Only onSingleTapUp returns true, so the detector reports a handled event only on the
        // lifting finger of a tap.
        this.gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());

        if (childView != null && gestureDetector.onTouchEvent(e)) {
            // This may be RecyclerView.NO_POSITION while the adapter is updating; it is passed
            // through unchanged.
            int position = recyclerView.getChildAdapterPosition(childView);
            List<View> chain = new ArrayList<>();
            // Raw coordinates are used because collectHitViews compares against on-screen
            // locations. The item root must be a ViewGroup.
            collectHitViews((ViewGroup) childView, e.getRawX(), e.getRawY(), chain);

            for (int i = 0; i < chain.size(); i++) {
                View hitView = chain.get(i);
                if (listener.onChildHit(childView, hitView, position)) {
                    // A child that claims the tap suppresses onItemClicked. False is still
                    // returned so RecyclerView keeps the event.
                    return false;
                }
            }

            listener.onItemClicked(childView, position);
        }

        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }


    private void collectHitViews(@NonNull ViewGroup parent, float x, float y, @NonNull List<View> viewList) {
        int[] loc = new int[2];
        for (int i = 0, len = parent.getChildCount(); i < len; i++) {
            View child = parent.getChildAt(i);
            child.getLocationOnScreen(loc);
            int viewX_1 = loc[0];
            int viewX_2 = viewX_1 + child.getWidth();
            int viewY_1 = loc[1];
            int viewY_2 = viewY_1 + child.getHeight();
            if (child.isShown() && (x >= viewX_1 && x <= viewX_2) && (y >= viewY_1 && y <= viewY_2)) {
                // Inserting at the front, before recursing, puts descendants ahead of their parent
                // and later siblings ahead of earlier ones. The list therefore runs deepest and
                // last-drawn first.
                viewList.add(0, child);
            }

            if (child instanceof ViewGroup) {
                collectHitViews((ViewGroup) child, x, y, viewList);
            }
        }
    }
}
