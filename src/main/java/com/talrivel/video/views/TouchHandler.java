/*
 * Turns horizontal drags on an AngleEditView into value changes. Each move converts the pixel
 * distance since the last applied step into whole angle steps, adds them through setValue and
 * reports the clamped value to the view's ValueChangeListener. Up, pointer-up and cancel events
 * end the drag and notify the TouchEndListener. onTouch returns true for every event, so the view
 * consumes the whole gesture.
 */
package com.talrivel.video.views;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.utils.executor.TaskExecutor;

class TouchHandler implements View.OnTouchListener {
    final AngleEditView owner;
    private float lastX;
    private boolean dragging;

    TouchHandler(AngleEditView owner) {
        this.owner = owner;
        dragging = false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moving right gives a negative delta and lowers the value. lastX only
                    // advances when a nonzero step is applied, so small moves add up until they
                    // reach a whole degree.
                    int deltaX = (int)(lastX - event.getX());
                    final int angle = owner.pixelsToAngle(deltaX);
                    if (angle != 0) {
                        owner.setValue(AngleEditView.readValue(owner) + angle);
                        lastX = event.getX();
                        // The listener is notified on every nonzero step, even when clamping left
                        // the value unchanged.
                        TaskExecutor.consumeIfNonNull(AngleEditView.getValueListener(owner), this::notifyValueChanged);
                    }
                }
                break;
            // A secondary finger lifting also ends the drag.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                TaskExecutor.consumeIfNonNull(AngleEditView.getTouchEndListener(owner), TouchHandler::notifyTouchEnd);
                break;
        }
        return true;
    }

    static void notifyTouchEnd(AngleEditView.TouchEndListener listener) {
        listener.onTouchEnd(false);
    }

    static void dispatchValueChanged(TouchHandler handler, AngleEditView.ValueChangeListener listener) {
        handler.notifyValueChanged(listener);
    }

    private void notifyValueChanged(AngleEditView.ValueChangeListener listener) {
        listener.onValueChanged(AngleEditView.readValue(owner));
    }
}
