/*
 * Captures a view, an int value and a callback, and when run hands them to one of two ViewUtils
 * visibility helpers chosen by mode.
 */
package com.utils;

import android.view.View;

public final class ViewActionRunnable implements Runnable {

    public final int mode;
    public final View view;
    public final int value;
    public final Runnable callback;

    public ViewActionRunnable(final View view, final int value, final Runnable callback, final int mode) {
        this.mode = mode;
        this.view = view;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final int mode = this.mode;
        final View view = this.view;
        final Runnable callback = this.callback;
        final int value = this.value;
        // Only mode 0 selects setVisibilityRun. Any other value, negative ones included, takes the
        // default branch.
        switch (mode) {
            case 0:
                ViewUtils.setVisibilityRun(view, value, callback);
                break;
            default:
                ViewUtils.setVisibilityWithAction(view, value, callback);
                break;
        }
    }
}
