/*
 * Animates the hole position of an ImageViewWithHole. Both scenes record getHoleOffset under one
 * key, and createAnimator returns a float animator between the two values. Each frame passes the
 * animated value to setDrawOffset and invalidates the view, so the drawn hole moves while the
 * view's stored hole offset is left as it was.
 */
package com.talrivel.video.views.logo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.Transition;
import androidx.transition.TransitionValues;

public class HoleTransition extends Transition {

    private static final String HOLE_X_KEY = "hole:holeTransition:x";

    private static final String[] TRANSITION_PROPERTIES = {
            HOLE_X_KEY
    };

    private void captureValues(@NonNull TransitionValues transitionValues) {

        View view = transitionValues.view;
        // Views of any other type record nothing under the key.
        if (!(view instanceof ImageViewWithHole)) {
            return;
        }

        ImageViewWithHole holedView = ((ImageViewWithHole) view);
        float offsetX = holedView.getHoleOffset();
        transitionValues.values.put(HOLE_X_KEY, offsetX);
    }

    @Nullable
    @Override
    public String[] getTransitionProperties() {
        // The one key the framework compares between the start and end scenes.
        return TRANSITION_PROPERTIES;
    }

    @Override
    public void captureStartValues(@NonNull TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(@NonNull TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Nullable
    @Override
    public Animator createAnimator(@NonNull ViewGroup sceneRoot, @Nullable TransitionValues startValues, @Nullable TransitionValues endValues) {
        // The view must appear in both scenes; if it is added or removed during the transition, no
        // animator is made.
        if (startValues == null || endValues == null) {
            return null;
        }

        float startHoleX = (float) startValues.values.get(HOLE_X_KEY);
        float endHoleX = (float) endValues.values.get(HOLE_X_KEY);

        ImageViewWithHole view = (ImageViewWithHole) endValues.view;

        // For example, captured offsets of 0 and 120 give frames that step the draw offset from 0
        // to 120 over the transition's duration.
        ValueAnimator animator = ValueAnimator.ofFloat(startHoleX, endHoleX);
        animator.addUpdateListener(animation ->
                applyAnimatedValue(view, animation)
        );

        return animator;
    }

    private static void applyAnimatedValue(ImageViewWithHole v, ValueAnimator animation) {
        float animatedValue = (float) animation.getAnimatedValue();
        // setDrawOffset does not repaint by itself, so invalidate is what makes onDraw run with
        // the new value.
        v.setDrawOffset(animatedValue);
        v.invalidate();
    }
}
