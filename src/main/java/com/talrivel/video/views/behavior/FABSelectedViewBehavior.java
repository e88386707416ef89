/*
 * A coordinator layout behavior that keeps a floating action button clear of a selection view. The
 * parent calls layoutDependsOn to link the button to any visible SelectedView, then calls
 * onDependentViewChanged whenever that view moves. That call shifts the button and reports the new
 * offset to the inherited callback.
 */
package com.talrivel.video.views.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivel.video.views.SelectedView;
import com.utils.ViewUtils;

@Keep
public class FABSelectedViewBehavior extends ListenerBehavior<FloatingActionButton> {
    public FABSelectedViewBehavior() {
    }

    public FABSelectedViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // The dependency is re-checked on each call, so the link to the selection view lasts only
        // while that view is visible.
        return dependency instanceof SelectedView && ViewUtils.isVisible(dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // The offset is the view's translation minus its height, capped at zero so the button only
        // ever moves up; e.g. height 120 with translation 0 gives -120, and translation 150 gives
        // 0.
        float translateY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translateY);
        doChanged(translateY);
        return true;
    }
}
