/*
 * Pairs a SetDurationActivity with an id so that a workspace passed in by
 * TaskExecutor.consumeIfNonNull reaches the activity's private update steps through its static
 * bridges.
 */
package com.talrivel.video.activities.duration;

import reactive.Consumer;

import com.talrivel.video.project.WorkSpace;

/** Forwards a workspace to the activity: id 0 updates the markers, any other id the target duration. */
public final class WorkSpaceCallback
        implements Consumer {

    final public int id;
    final public com.talrivel.video.activities.duration.SetDurationActivity activity;


    public WorkSpaceCallback(SetDurationActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void accept(Object workSpace) {
        int id = this.id;
        SetDurationActivity activity = this.activity;
        switch(id) {
            case 0: {
                SetDurationActivity.applyMarkers(activity, ((WorkSpace)workSpace));
                return;
            }
            default: {
                SetDurationActivity.applyTargetDuration(activity, ((WorkSpace)workSpace));
            }
        }
    }
}
