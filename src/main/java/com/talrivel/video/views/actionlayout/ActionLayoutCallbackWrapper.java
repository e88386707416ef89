/*
 * One object implements four callback interfaces, and each method forwards to a static method,
 * casting the single stored target to the type that method needs. The target must match the cast
 * of whichever method is invoked. The layout manager builds one around its root container and uses
 * it only through call().
 */
package com.talrivel.video.views.actionlayout;

import com.utils.executor.Consumer;
import reactive.Supplier;

import android.view.View;
import android.view.ViewGroup;

import com.talrivel.video.recyclerview.RecyclerItemTouchListener;
import com.talrivel.video.views.exo.ExoButton;
import com.talrivel.video.views.exo.ExoControlsWrapper;
import com.talrivel.video.views.tips.TipsView;
import com.talrivel.video.views.timeline.TimelineScrubController;

public final class ActionLayoutCallbackWrapper implements Consumer, ExoButton.VisibilityListener, RecyclerItemTouchListener.SingleTapListener, Supplier {
    /**
     * Each interface method casts this one field to a different type.
     */
    public final Object target;

    public ActionLayoutCallbackWrapper(Object obj) {
        this.target = obj;
    }

    @Override
    public final void accept(Object obj) {
        TipsView.animateIn((TipsView) this.target, (TipsView) obj);
    }

    @Override
    public final void onVisibilityChanged(int i) {
        ExoControlsWrapper.updateVisibility((ExoControlsWrapper) this.target, i);
    }

    @Override
    public final void onSingleTap(View view, float x, float y) {
        TimelineScrubController.dispatchDrag((TimelineScrubController) this.target, view, x, y);
    }

    @Override
    public final Object call() {
        // Returns the exception rather than throwing it; inflateLayout hands this wrapper to
        // getOrThrow when the container is none of the supported classes.
        return ActionLayoutManager.createUnknownRootError((ViewGroup) this.target);
    }
}
