/*
 * Builds a swipe animator from OffsetAnimatorFactory and adds two listeners: one keeps the holder
 * from being recycled while the animation runs, the other gives the item view new layout sizes
 * once it ends.
 */
package com.talrivel.video.recyclerview.dragndrop.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.utils.ViewUtils;

public class SwipeAnimatorFactory {

    /**
     * Passes the two stored values to ViewUtils.setViewSize at the end; because a cancel on
     * Android also delivers onAnimationEnd, this runs after a cancel too.
     */
    public static class LayerResetListener extends AnimatorListenerAdapter {

        private final View view;
        private final int left;
        private final int top;

        public LayerResetListener(View view, int left, int top) {
            this.view = view;
            this.left = left;
            this.top = top;
        }

        @Override
        public void onAnimationEnd(@NonNull Animator animation) {
            ViewUtils.setViewSize(view, left, top);
        }
    }

    /**
     * Blocks recycling from start until end or cancel, so the animated view is not rebound during
     * the run.
     */
    public static class SwipeStateListener extends AnimatorListenerAdapter {
        private RecyclerView.ViewHolder viewHolder;

        public SwipeStateListener(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            viewHolder.setIsRecyclable(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            viewHolder.setIsRecyclable(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            viewHolder.setIsRecyclable(true);
        }
    }

    @NonNull
    public static Animator createSwipeAnimator(DragAnimationTarget target, AnimationParams params) {
        int endOffset = target.getEndOffset();
        boolean reversed = params.reversed;
        int swipeWidth = params.distance;
        // Not reversed runs from endOffset to params.distance; reversed runs back from distance to
        // endOffset.
        Animator animator = OffsetAnimatorFactory.createOffsetAnimator(target, reversed ? swipeWidth : endOffset, !reversed ? swipeWidth : endOffset, params);
        animator.addListener(new SwipeStateListener(target.getViewHolder()));
        // After the run the item view receives the WRAP_CONTENT and MATCH_PARENT constants, in
        // that order.
        animator.addListener(new LayerResetListener(target.getItemView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return animator;
    }


}
