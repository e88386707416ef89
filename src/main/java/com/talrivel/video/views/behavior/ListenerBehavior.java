/*
 * Base behavior that holds one optional callback and lets subclasses forward any value to it
 * through doChanged, which does nothing while no callback is set.
 */
package com.talrivel.video.views.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class ListenerBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public interface Callback {
        void onChanged(Object param);
    }

    @Nullable
    protected Callback callback;

    public ListenerBehavior() {
    }

    public ListenerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    protected void doChanged(Object param) {
        if (callback != null) callback.onChanged(param);
    }
}
