/*
 * Posted by RatingBarView to its main-thread Handler or passed as an animation callback: id 0
 * refreshes the page text, 1 is the show timer, and any other id (2, the hide timer) reschedules a
 * reminder.
 */
package com.talrivel.video.views.ratingbar;

// Runs one of the view's timer or animation steps, selected by actionId.
public final class RatingBarRunnable implements Runnable {

    public final int actionId;

    public final RatingBarView view;

    public RatingBarRunnable(RatingBarView view, int actionId) {
        this.actionId = actionId;
        this.view = view;
    }

    @Override
    public final void run() {
        final int actionId = this.actionId;
        final RatingBarView view = this.view;
        switch (actionId) {
            case 0: view.applyPageText(); break;
            case 1: view.tryShow(); break;
            default: RatingBarView.remindLaterFor(view);
        }
    }
}
