/*
 * Defers applying a float amount: for kind 0, target is treated as a Consumer and passed to
 * ImageFileView.dispatchScale; otherwise it is a RatingBarView that is given the amount through
 * applyRatingTo.
 */
package com.talrivel.video.views;

import com.talrivel.video.views.ratingbar.RatingBarView;

import reactive.Consumer;

public final class ImageRatingRunnable implements Runnable {
    public final Object target;
    public final float currentCoinAmount;
    // 0 -> Consumer, otherwise RatingBarView
    public final int kind;

    public ImageRatingRunnable(Object target, float currentCoinAmount, int kind) {
        this.target = target;
        this.currentCoinAmount = currentCoinAmount;
        this.kind = kind;
    }

    @Override public final void run() {
        // If target does not match the kind, run throws ClassCastException.
        if (kind == 0) {
            ImageFileView.dispatchScale((Consumer) target, currentCoinAmount);
        } else {
            RatingBarView.applyRatingTo((RatingBarView) target, currentCoinAmount);
        }
    }
}
