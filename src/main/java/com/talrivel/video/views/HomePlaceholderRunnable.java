/*
 * Runs one of two HomePlaceholderView actions chosen by kind: kinds 0 and 2 reset the view's
 * state, and kind 1 or any other value begins showing it.
 */
package com.talrivel.video.views;

public final class HomePlaceholderRunnable implements Runnable {

    // selects the HomePlaceholderView action performed by run()
    public final int kind;

    public final HomePlaceholderView view;

    public HomePlaceholderRunnable(HomePlaceholderView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        // For example, kind 2 calls callResetState, while kind 5 or -1 falls to the default and
        // calls callBeginShow.
        switch (kind) {
            case 0: {
                HomePlaceholderView.callResetState(view);
                break;
            }
            case 1: {
                HomePlaceholderView.callBeginShow(view);
                break;
            }
            case 2: {
                HomePlaceholderView.callResetState(view);
                break;
            }
            default: {
                HomePlaceholderView.callBeginShow(view);
                break;
            }
        }
    }
}
