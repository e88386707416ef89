package com.talrivel.video.lifecycle;

import androidx.annotation.N_2;
import androidx.lifecycle.Lifecycle;

import com.utils.ToStringHelper;
import com.utils.executor.TaskMarker;

/**
 * Immutable carrier of one Lifecycle.Event. LifecycleTaskQueue subscribes to this type to follow
 * lifecycle changes.
 */
public class LifecycleStateEvent implements TaskMarker {

    private final Lifecycle.Event event;

    public LifecycleStateEvent(@N_2 Lifecycle.Event event) {
        this.event = event;
    }

    @N_2
    public Lifecycle.Event getEvent() {
        return event;
    }

    @N_2
    @Override
    public String toString() {
        return ToStringHelper.i(this).b("state", event).toString();
    }
}
