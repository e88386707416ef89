/*
 * Task posted by LaunchNavigator whose kind chooses what run does.
 */
package com.talrivel.video.activities.launch;

import reactive.CompletableEmitter;

import android.app.Activity;

public final class LaunchTask
    implements CompletableEmitter
{
    private final Activity activity;
    private final int kind;

    public LaunchTask(Activity activity, int val) {
        // Kind 0 comes from launchAfterDelay and -1 from startMainAndFinish, and any other value
        // also just finishes the activity.
        kind = val;
        this.activity = activity;
    }

    // Kind 0 opens the main screen, any other kind closes the activity
    @Override
    public final void run(){
        switch (kind) {
            case 0:
                LaunchNavigator.proceedToMain(activity);
                break;

            default:
                activity.finish();
                break;
        }
    }
}
