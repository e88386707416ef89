package com.talrivel.video.views.logo;

import androidx.annotation.Nullable;

public interface IAniLogo {

    enum State {HIDDEN, SHOWING, SHOWN, HIDDING};
    /**
     *  Run animation and execute the end action at the end
     */
    void show();

    /**
     *  Run animation if "pendingRestart"
     */
    void hide();
    void setSkipAnimation(boolean skip);

    /**
     *  Stop the show/hide and mark the show animation for restart
     */
    void cancelShow();

    /**
     *  The runnable to be executed when the animation ends
     */
    void setEndAction(@Nullable Runnable endAction);
    boolean isPendingRestart();
    /**
     * Ends the show loop without marking a restart, unlike cancelShow.
     */
    void stop();
}
