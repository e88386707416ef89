/*
 * Holds a pending item event for RecyclerItemTouchListener. The constructor used fixes the mode
 * and what view and payload contain, and accept later supplies the listener that
 * RecyclerItemTouchListener's static dispatchers call. Mode 0 is a child click (View plus
 * AtomicReference). Mode 2 is a touch with its View and MotionEvent. Mode 1 is a touch where only
 * an AtomicReference and the MotionEvent are known.
 */
package com.talrivel.video.recyclerview;

import android.view.MotionEvent;
import android.view.View;

import com.utils.executor.ConditionBuilder;

import java.util.concurrent.atomic.AtomicReference;

public final class TouchEventConsumer implements ConditionBuilder.ValueConsumer {
    public final Object view; //View, or MotionEvent in mode 1
    public final int position;
    public final Object payload; //AtomicReference or MotionEvent
    public final int mode;

    /**
     * Constructor for binding to click events
     */
    public TouchEventConsumer(View view, AtomicReference arg0, int position) {
        this.mode = 0;
        this.view = view;
        this.payload = arg0;
        this.position = position;
    }

    /**
     * Constructor for binding to touch event
     */
    public TouchEventConsumer(View view, int position, MotionEvent event) {
        this.mode = 2;
        this.view = view;
        this.position = position;
        this.payload = event;
    }

    /**
     * Constructor for binding to touch event from ref
     */
    public TouchEventConsumer(AtomicReference r, int position, MotionEvent event) {
        this.mode = 1;
        this.view = event; //for touch event here
        this.position = position;
        this.payload = r;
    }

    @Override
    public final void accept(Object arg0) {

        // arg0 must be an ItemChildClickListener in mode 0 and an ItemTouchListener otherwise. The
        // casts of view and payload rely on the constructor that set mode; for example, mode 1
        // reads the MotionEvent back out of view.
        switch (this.mode) {
            case 0:
                RecyclerItemTouchListener.dispatchChildClick((View) this.view, (AtomicReference) this.payload, this.position, (RecyclerItemTouchListener.ItemChildClickListener) arg0);
                break;
            case 1:
                RecyclerItemTouchListener.dispatchTouchFromRef( (AtomicReference) this.payload, this.position, (MotionEvent) this.view, (RecyclerItemTouchListener.ItemTouchListener) arg0);
                break;
            default:
                RecyclerItemTouchListener.dispatchTouch((View) this.view, this.position, (MotionEvent) this.payload, (RecyclerItemTouchListener.ItemTouchListener) arg0);
                break;
        }

    }
}
