/*
 * Adapts View.OnLayoutChangeListener to ViewAnimations.onLayoutReachedEdgeFor. The constructor
 * stores reverse, mode, view, holder and endAction, and each layout change forwards them together
 * with the callback's view and its new and old bounds.
 */
package com.utils.animations;

import android.view.View;

import java.util.concurrent.atomic.AtomicReference;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    private final View              view;
    /**
     * A raw AtomicReference shared with ViewAnimations, passed on as is for each layout change.
     */
    private final AtomicReference   holder;
    private final Runnable          endAction;
    private final int               mode;
    private final boolean           reverse;

    public LayoutChangeListener(boolean reverse, int mode, View view, AtomicReference holder, Runnable endAction) {
        this.reverse   = reverse;
        this.mode      = mode;
        this.view      = view;
        this.holder    = holder;
        this.endAction = endAction;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        ViewAnimations.onLayoutReachedEdgeFor(reverse, mode, view, holder, endAction, v, left, top, right, bottom, oldLeft,
                          oldTop, oldRight, oldBottom);
    }
}
