/*
 * Wraps one androidx Lifecycle.Event as a TaskMarker value, so LifecycleTaskQueue can observe it
 * through AsyncLoader and switch on getEvent; toString labels the event as "state".
 */
package com.talrivel.video.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.utils.ToStringHelper;
import com.utils.executor.TaskMarker;

public class LifecycleStateEvent implements TaskMarker {

    private final Lifecycle.Event event;

    public LifecycleStateEvent(@NonNull Lifecycle.Event event) {
        this.event = event;
    }

    @NonNull
    public Lifecycle.Event getEvent() {
        return event;
    }

    @NonNull
    @Override
    public String toString() {
        return ToStringHelper.ofObject(this).add("state", event).toString();
    }
}
