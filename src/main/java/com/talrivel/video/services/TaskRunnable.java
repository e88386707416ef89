/*
 * Runs deferred work on a plain target object: type 0 casts it to the media change observer and
 * runs the debounced scan check, and any other type casts it to a Suggestion for
 * SuggestionsAlarmService.notifySuggestion.
 */
package com.talrivel.video.services;

import com.talrivel.video.db.entyties.Suggestion;

import reactive.CompletableEmitter;

public final class TaskRunnable implements CompletableEmitter {
    public final int type;
    public final Object target;

    public TaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                // The cast throws ClassCastException if the target does not match the type.
                MediaScanService.MediaChangeObserver.triggerScan((MediaScanService.MediaChangeObserver) target);
                return;
            default:
                SuggestionsAlarmService.notifySuggestion((Suggestion) target);
                return;
        }
    }
}
