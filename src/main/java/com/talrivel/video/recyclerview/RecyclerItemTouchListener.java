/*
 * Watches touches on a RecyclerView without claiming them, and turns taps and long presses over
 * its rows into callbacks carrying the row's adapter position. A tap is detected when the gesture
 * detector returns true, which its single-tap-up handler makes happen on finger lift. If per-id
 * listeners are registered, the views under the finger inside the touched row are collected
 * topmost first, and the first whose id has a listener gets the event; otherwise the row-level
 * click or touch listener is used. With no click, touch or child listener set, only the plain tap
 * listener runs, and only if the finger stayed within the slop.
 */
package com.talrivel.video.recyclerview;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.project.MultiCallback;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * ItemEventListener groups the tap-time listeners and ItemListener the long-press ones; the
     * per-id maps store these base types and the concrete interface is picked at event time.
     */
    public static interface ItemEventListener {}
    public static interface SingleTapListener {
        void onSingleTap(@NonNull View view, float x, float y);
    }

    public static interface ItemListener {}

    public static interface TouchDownListener {
        void onTouchDown(@NonNull View view, float x, float y);
    }

    public static interface ItemTouchListener extends ItemEventListener {
        void onItemTouch(@NonNull View sender, int position, float x, float y);
    }

    public static interface ItemClickListener extends ItemEventListener {
        void onItemClick(@NonNull View sender, int position);
    }

    public static interface ItemLongPressListener extends ItemListener {
        void onItemLongPress(View view, int position);
    }

    public static interface ItemChildClickListener extends ItemEventListener {
        void onChildClick(@NonNull View view, @NonNull View child, int position);
    }

    public static interface ItemChildLongPressListener extends ItemListener {
        void onChildLongPress(@NonNull View vien, @Nullable View child, int position);
    }

    private final androidx.core.view.GestureDetectorCompat    gestureDetector;
    private final int                       touchSlopSquared;
    /**
     * True once the finger has moved beyond the slop since the last ACTION_DOWN; only the
     * tap-listener path reads it.
     */
    private boolean                                     moved;
    /**
     * A private copy of the last down event, kept so moves can be measured from it; the previous
     * copy is recycled on each new down.
     */
    private MotionEvent                               lastDownEvent;
    private RecyclerItemTouchListener.SingleTapListener tapListener;
    private RecyclerItemTouchListener.ItemEventListener defaultListener;
    private final RecyclerItemTouchListener.TouchDownListener touchDownListener;
    private final HashMap<Integer, ItemEventListener>   childClickListeners   = new HashMap<>();
    private final HashMap<Integer, ItemListener>        itemLongPressListeners= new HashMap<>();
    private ItemLongPressListener                       longPressListener;

    public RecyclerItemTouchListener(RecyclerView recyclerView) {
        // minimum touch slop dimension vs. the system touch slop
        final int touchSlop = Math.max(ViewUtils.getDimensionFromRes(recyclerView.getContext(), 2131165422), ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop());
        // Stored squared so updateTouchState can compare without a square root: a slop of 8 px
        // gives 64, and a move of 6 px in x and 6 px in y gives 72, which counts as moved.
        touchSlopSquared = touchSlop * touchSlop;

        recyclerView.setHapticFeedbackEnabled(false);

        touchDownListener = new MultiCallback(7);

        final Context context =recyclerView.getContext();
        this.gestureDetector = new androidx.core.view.GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            // Returning true here is what makes gestureDetector.onTouchEvent report a completed
            // tap on the up event; onInterceptTouchEvent relies on it.
            @Override
            public boolean onSingleTapUp(MotionEvent e) { return true; }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!recyclerView.isEnabled()) return;
                final View touchedView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (touchedView == null) return;
                if (longPressListener == null && itemLongPressListeners.isEmpty()) return;
                final int position =recyclerView.getChildAdapterPosition(touchedView);
                // A negative adapter position (RecyclerView.NO_POSITION) means the view has no
                // current adapter position, so the press is dropped.
                if (position < 0) return;

                // Per-id listeners are checked first; the first view under the finger with a
                // registered id wins and returns, so the row-level long-press listener is not also
                // called.
                if (!itemLongPressListeners.isEmpty() && touchedView instanceof ViewGroup) {
                    final ArrayList<View> touchItems  = new ArrayList<>();
                    findViewsAt((ViewGroup) touchedView, e.getRawX(), e.getRawY(), touchItems);
                    View view;
                    ItemListener listener;
                    for (int i = 0, n = touchItems.size(); i < n; i++) {
                        view    = touchItems.get(i);
                        listener = itemLongPressListeners.get(view.getId());
                        if (listener == null) continue;
                        if (listener instanceof ItemChildLongPressListener) ((ItemChildLongPressListener) listener).onChildLongPress(touchedView, view, position);
                        else                                                ((ItemLongPressListener) listener).onItemLongPress(view, position);
                        return;
                    }
                }
                if (longPressListener != null) longPressListener.onItemLongPress(touchedView, position);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        final View touchedView = rv.findChildViewUnder(e.getX(), e.getY());
        // Movement tracking runs before the enabled check, so the moved flag stays correct even
        // for events that are otherwise ignored.
        updateTouchState(e);
        if (!rv.isEnabled()) return false;
        // The child and default listeners take the full path; the tap listener is used only when
        // none of them is set.
        if (defaultListener != null || !childClickListeners.isEmpty()) {
            final ArrayList<View> touchItems = new ArrayList<>();
            final AtomicReference<View> childRef = new AtomicReference<>(null);
            // Touch-down is reported on every ACTION_DOWN over a row, before tap detection.
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN && null != touchedView)
                if (null != touchDownListener) touchDownListener.onTouchDown(touchedView, e.getRawX(), e.getRawY());
            // The detector sees every event here, including downs and moves, so it can recognise a
            // tap that ends on this event; the moved flag is not consulted on this path.
            if (gestureDetector.onTouchEvent(e) && null != touchedView) {
                final int position =rv.getChildAdapterPosition(touchedView);
                if (position < 0) return false;
                if (!childClickListeners.isEmpty()) {
                    ItemEventListener listener;
                    touchItems.clear();
                    findViewsAt((ViewGroup) touchedView, e.getRawX(), e.getRawY(), touchItems);
                    for (int i = 0, n = touchItems.size(); i < n; i++) {
                        childRef.set(touchItems.get(i));
                        if (null != (listener = childClickListeners.get(childRef.get().getId()))) {
                            // The matchType chain pairs each listener interface with its dispatch
                            // helper: a child-click listener gets both the row and the matched
                            // child, while touch and click listeners receive the matched child as
                            // sender.
                            TaskExecutor.wrapNonNull(listener)
                                .matchType(ItemChildClickListener.class, obj -> dispatchChildClick(touchedView, childRef, position, (ItemChildClickListener) obj))
                                .matchType(ItemTouchListener.class, obj -> dispatchTouchFromRef(childRef, position, e, (ItemTouchListener) obj))
                                .matchType(ItemClickListener.class, obj -> dispatchClickFromRef(childRef, position, (ItemClickListener) obj));
                            // Stop at the first match so the default listener does not also fire
                            // for the same tap.
                            return false;
                        }
                    }
                }
                // Reached when no child listener matched; the default listener receives the whole
                // row as sender.
                TaskExecutor.wrapNonNull(defaultListener)
                    .matchType(ItemClickListener.class, obj -> dispatchClick(touchedView, position, (ItemClickListener) obj))
                    .matchType(ItemTouchListener.class, obj -> dispatchTouch(touchedView, position, e, (ItemTouchListener) obj));
            }
        } else {
            final boolean tapped = gestureDetector.onTouchEvent(e);
            // A tap after movement past the slop is ignored, so a short drag does not count as a
            // tap.
            if (null != tapListener && !moved && tapped)
                tapListener.onSingleTap(rv, e.getRawX(), e.getRawY());
        }
        // Always false: the RecyclerView never hands the gesture stream to this listener, so
        // scrolling and child views keep working and onTouchEvent stays unused.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // not used
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // not used
    }

    @Deprecated
    protected void updateTouchState(MotionEvent e) {
        // getAction is unmasked, but ACTION_DOWN and ACTION_MOVE carry no pointer index bits, so
        // they match directly; other actions leave the state unchanged.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (lastDownEvent != null) lastDownEvent.recycle();
                // The system reuses MotionEvent instances, so a copy is taken with obtain and
                // released with recycle on the next down.
                lastDownEvent	= MotionEvent.obtain(e);
                moved			= false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    // A gesture stream begins with ACTION_DOWN, so lastDownEvent is set before the
                    // first move is measured; once moved is true, the distance is not rechecked
                    // until the next down.
                    final float dx = Math.abs(e.getX() - lastDownEvent.getX());
                    final float dy = Math.abs(e.getY() - lastDownEvent.getY());
                    if (dx * dx + dy * dy > this.touchSlopSquared) moved = true;
                }
                break;
        }
    }

    /**
     * Passing null removes the entry for that id; each setter returns this so calls can be
     * chained.
     */
    public RecyclerItemTouchListener setChildClickListener(@IdRes int viewId, @Nullable ItemEventListener listener) {
        if (listener != null)   childClickListeners.put(viewId, listener);
        else                    childClickListeners.remove(viewId);
        return this;
    }

    public RecyclerItemTouchListener setTapListener(SingleTapListener listener) {
        tapListener = listener;
        return this;
    }
    public RecyclerItemTouchListener setItemLongPressListener(@IdRes int viewId, @Nullable ItemListener listener) {
        if (listener != null)   itemLongPressListeners.put(viewId, listener);
        else                    itemLongPressListeners.remove(viewId);
        return this;
    }

    /**
     * Click and touch listeners share one field, so whichever setter runs last replaces the other.
     */
    public RecyclerItemTouchListener setClickListener(ItemClickListener listener) { defaultListener = listener; return this; }
    public RecyclerItemTouchListener setTouchListener(ItemTouchListener listener) { defaultListener = listener; return this; }
    public RecyclerItemTouchListener setLongPressListener(ItemLongPressListener listener) { longPressListener = listener; return this; }

    /**
     * Walks every descendant of the row and collects those that are shown and contain the point,
     * in screen coordinates with inclusive edges. Each hit is inserted at index 0, so later
     * siblings and nested children end up before their parents: for a frame A holding a button B,
     * with both hit, the list becomes [B, A]. Groups are searched whether or not they are hit
     * themselves.
     */
    private void findViewsAt(final ViewGroup view, final float rawX, final float rawY, List<View> items) {
        int left, right, top, bottom;
        final int[] locations = new int[2];
        final int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            final View item = view.getChildAt(i);
            item.getLocationOnScreen(locations);
            left    = locations[0];
            right   = left + item.getWidth();
            top     = locations[1];
            bottom  = top + item.getHeight();
            if (item.isShown() && rawX >= left && rawX <= right && rawY >= top && rawY <= bottom) {
                items.add(0, item);
            }
            if (item instanceof ViewGroup)
                findViewsAt((ViewGroup) item, rawX, rawY, items);
        }
    }


    public static void dispatchChildClick(@NonNull View sender, @NonNull AtomicReference<View> childRef, int position, ItemChildClickListener listener) {
        invokeChildClick(sender, childRef, position, listener);
    }

    /**
     * The FromRef variants read the view from the reference at call time; it holds the child that
     * matched in the loop.
     */
    public static void dispatchClickFromRef(@NonNull AtomicReference<View> ref, int position, @NonNull ItemClickListener listener) {
        invokeClickFromRef(ref, position, listener);
    }

    public static void dispatchTouchFromRef(@NonNull AtomicReference<View> ref, int position, @NonNull MotionEvent e, @NonNull ItemTouchListener listener) {
        invokeTouchFromRef(ref, position, e, listener);
    }

    public static void dispatchClick(@NonNull View sender, int position, @NonNull ItemClickListener listener) {
        invokeClick(sender, position, listener);
    }

    public static void dispatchTouch(@NonNull View sender, int position, @NonNull MotionEvent e, @NonNull ItemTouchListener listener) {
        invokeTouch(sender, position, e, listener);
    }

    /**
     * Touch listeners receive raw screen coordinates, not coordinates relative to the row.
     */
    private static void invokeTouch(@NonNull View sender, int position, @NonNull MotionEvent e, @NonNull ItemTouchListener listener) {
        listener.onItemTouch(sender, position, e.getRawX(), e.getRawY());
    }

    private static void invokeClick(@NonNull View sender, int position, @NonNull ItemClickListener listener) {
        listener.onItemClick(sender, position);
    }

    private static void invokeClickFromRef(@NonNull AtomicReference<View> ref, int position, @NonNull ItemClickListener listener) {
        listener.onItemClick(ref.get(), position);
    }

    private static void invokeTouchFromRef(@NonNull AtomicReference<View> ref, int position, @NonNull MotionEvent e, @NonNull ItemTouchListener listener) {
        listener.onItemTouch(ref.get(), position, e.getRawX(), e.getRawY());
    }

    private static void invokeChildClick(@NonNull View sender, @NonNull AtomicReference<View> childRef, int position, ItemChildClickListener listener) {
        listener.onChildClick(sender, childRef.get(), position);
    }
}
