/*
 * Forwards each ValueAnimator frame to one of three update handlers chosen by kind: 0 casts the
 * target to ImageView for ViewAnimations.applyColorFilterUpdate, 1 casts it to Drawable for
 * applyAlpha, and any other value casts it to Expander for applyAnimatedHeight.
 */
package com.utils.animations;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {

    private final int kind;
    private final Object target;

    public AnimatorUpdateDispatcher(Object target, int kind) {
        this.kind  = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (kind) {
            case 0: ViewAnimations.applyColorFilterUpdate((ImageView) target, animator); break;
            case 1: ViewAnimations.applyAlpha((Drawable) target, animator); break;
            default: ((Expander) target).applyAnimatedHeight(animator); break;
        }
    }
}
