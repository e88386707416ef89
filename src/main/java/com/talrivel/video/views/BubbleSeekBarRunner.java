/*
 * Defers one of several actions as a Runnable, chosen by kind when run is called: kinds 0 to 3 act
 * on a BubbleSeekBar held in target, and any other kind treats target as a Runnable handed to
 * MediaItemView.
 */
package com.talrivel.video.views;

public final class BubbleSeekBarRunner implements Runnable {

    public final int kind;
    public final Object target;

    public BubbleSeekBarRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // If the target's type does not match the kind, this throws ClassCastException; for
        // example kind 1 with a Runnable target fails before requestLayout.
        switch (kind) {
            case 0: {
                BubbleSeekBar.refreshPosted((BubbleSeekBar) target);
                break;
            }
            case 1: {
                ((BubbleSeekBar) target).requestLayout();
                break;
            }
            case 2: {
                BubbleSeekBar.showBubblePosted((BubbleSeekBar) target);
                break;
            }
            case 3: {
                BubbleSeekBar.hideBubblePosted((BubbleSeekBar) target);
                break;
            }
            default: {
                MediaItemView.runPostedRunnable((Runnable) target);
                break;
            }
        }
    }
}
