/*
 * Wraps one don't-show-again choice so it can be run later; run writes that value into the
 * tutorial's preferences.
 */
package com.talrivel.video.activities.tutorial;

import reactive.CompletableEmitter;

public final class DontShowAgainAction implements CompletableEmitter {

    public final boolean dontShowAgain;

    public DontShowAgainAction(boolean dontShowAgain) {
        this.dontShowAgain = dontShowAgain;
    }

    @Override
    public final void run() {
        TikTokTutorialActivity.setDontShowAgain(this.dontShowAgain);
    }

}
